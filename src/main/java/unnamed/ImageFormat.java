package unnamed;

import java.util.Locale;

/** The image file formats the program writes. */
public enum ImageFormat {
	JPG, PNG;

	/** The file extension, with its dot. */
	public String extension() {
		return "." + name().toLowerCase(Locale.ROOT);
	}

	/** {@code fileName} with this format's extension in place of its own. */
	public String withExtension(String fileName) {
		final int dot = fileName.lastIndexOf('.');
		final int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		return (dot > slash ? fileName.substring(0, dot) : fileName) + extension();
	}
}
