/*
 * A record of one page's tile export. The page index, name, panorama kind, source file and format
 * are fixed at construction, while progress and status have setters.
 */
package unnamed;

import java.io.File;

/** A page to export as tiles: its index, name, panorama kind, source image and format, and its progress and status. */
public class SettingsPresets {

	private final int pageIndex;
	private final String name;
	private final PlatformType platformType;
	private final File sourceFile;
	private final ImageFormat format;
	private int progress;
	/**
	 * Starts empty rather than null, so getStatus returns a non-null string until setStatus is
	 * given null.
	 */
	private String status = "";

	public SettingsPresets(int pageIndex, String name, PlatformType platformType, File sourceFile, ImageFormat format) {
		this.pageIndex = pageIndex;
		this.name = name;
		this.platformType = platformType;
		this.sourceFile = sourceFile;
		this.format = format;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public String getName() {
		return name;
	}

	public PlatformType getPlatformType() {
		return platformType;
	}

	public File getSourceFile() {
		return sourceFile;
	}

	public ImageFormat getFormat() {
		return format;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Stores the value as given, with no range check.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
