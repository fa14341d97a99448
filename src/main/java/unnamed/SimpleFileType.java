/*
 * Implements FileType by returning the extension given to the constructor, unchanged.
 */
package unnamed;

/** A file type given by its extension. */
public class SimpleFileType implements FileType {

	private final String extension;

	public SimpleFileType(String extension) {
		this.extension = extension;
	}

	@Override
	public String getExtension() {
		return extension;
	}
}
