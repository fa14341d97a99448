package unnamed;

/** The default file kinds of the program. */
public enum Defaults implements FileType {
	/** The program's own document files. */
	PRIMARY(DocumentWriter.FILE_EXTENSION);

	private final String extension;

	Defaults(String extension) {
		this.extension = extension;
	}

	@Override
	public String getExtension() {
		return extension;
	}

	/** The flow flags that the loaders test (Helper.getFlags). */
	public static int[] flags() {
		return Helper.getFlags();
	}
}
