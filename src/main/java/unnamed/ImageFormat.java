/*
 * Names the image formats that can be written and turns each into a file extension, an ImageIO
 * format name and a file-chooser filter. fromString and fromFile go the other way, from a name or
 * a file's extension back to a constant.
 */
package unnamed;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/** The image file formats the program writes. */
public enum ImageFormat {
	JPG, PNG,
	/** A format that the source does not tell: no extension of its own. */
	UNDEFINED;

	/** The file extension, with its dot. */
	public String extension() {
		// Example: PNG gives ".png", while UNDEFINED adds no extension to the names built with it.
		return this == UNDEFINED ? "" : "." + name().toLowerCase(Locale.ROOT);
	}

	public String getExtension() {
		return extension();
	}

	/** True when the format keeps an alpha channel. */
	public boolean hasAlpha() {
		return this == PNG;
	}

	/** {@code fileName} with this format's extension in place of its own. */
	public String withExtension(String fileName) {
		final int dot = fileName.lastIndexOf('.');
		// Only a dot after the last slash or backslash counts as an extension. For example,
		// "a.b/c" gets ".png" appended to give "a.b/c.png", while "c.jpg" becomes "c.png".
		final int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		return (dot > slash ? fileName.substring(0, dot) : fileName) + extension();
	}

	/** The format named {@code name} (any case). */
	public static ImageFormat fromString(String name) {
		// valueOf throws IllegalArgumentException for an unknown name, and a null name throws
		// NullPointerException at trim.
		return valueOf(name.trim().toUpperCase(Locale.ROOT));
	}

	/** The format of the file by its extension ("jpeg" is JPG); UNDEFINED for another extension. */
	public static ImageFormat fromFile(File file) {
		final String name = file.getName().toLowerCase(Locale.ROOT);
		// Lower-casing first makes "A.JPEG" a JPG too.
		return name.endsWith(".png") ? PNG : name.endsWith(".jpg") || name.endsWith(".jpeg") ? JPG : UNDEFINED;
	}

	/** The file chooser's filter of this format. */
	public FileFilter toResult() {
		// The filter's description is the constant's name and its accepted extension is the
		// lower-cased name, for example "PNG" and "png".
		return new FileNameExtensionFilter(name(), name().toLowerCase(Locale.ROOT));
	}
	/** The name made fit for a file name (see {@link Environment#toFileName}), with this format's extension. */
	public String toFileName(String name, boolean keepFolders) {
		// Environment.DEFAULT does the cleaning, and the extension is appended whatever the name
		// already ends with.
		return Environment.DEFAULT.toFileName(name, keepFolders) + extension();
	}
}
