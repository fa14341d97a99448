/*
 * Holds the values read for one page's tiled image: source size, resolution, name, tile count,
 * overlap, offset, level and mode. Each is set and read through its own accessor pair, with no
 * checks. Objects stay null and numbers zero until they are set. The static buildName forms an
 * image file name from a page name and a cache key.
 */
package unnamed;

import java.awt.Dimension;
import java.util.Locale;

/** What a page's descriptor tells of its tiled image: sizes, name, tiles, overlap, offset, level and mode. */
public class PageDescriptor {

	private Dimension sourceSize;
	private Dimension resolution;
	private String name;
	private int tileCount;
	private int overlap;
	private double offset;
	private int level;
	private String mode;

	/** The file name (without extension) of the image of {@code key} of the page {@code name}; with {@code suffix}, the key's name appended. */
	public static String buildName(CacheKey key, String name, boolean suffix) {
		// With suffix true, name "p" and a key whose name() is FOO give "p_foo", and Locale.ROOT
		// keeps the lowercasing the same under every default locale. With suffix false the key is
		// never read.
		return suffix ? name + "_" + key.name().toLowerCase(Locale.ROOT) : name;
	}

	/** The descriptor's version: the level its tiles were made at. */
	public int getVersion() {
		// Reads the level field, so setLevel changes the version too.
		return level;
	}

	/** The size of the source image. */
	public Dimension getSize() {
		// Reads the same field as getSourceSize.
		return sourceSize;
	}

	public Dimension getSourceSize() {
		return sourceSize;
	}

	public void setSourceSize(Dimension sourceSize) {
		this.sourceSize = sourceSize;
	}

	public Dimension getResolution() {
		return resolution;
	}

	public void setResolution(Dimension resolution) {
		this.resolution = resolution;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTileCount() {
		return tileCount;
	}

	public void setTileCount(int tileCount) {
		this.tileCount = tileCount;
	}

	public int getOverlap() {
		return overlap;
	}

	public void setOverlap(int overlap) {
		this.overlap = overlap;
	}

	public double getOffset() {
		return offset;
	}

	public void setOffset(double offset) {
		this.offset = offset;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
}
