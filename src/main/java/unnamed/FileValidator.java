package unnamed;

import java.io.File;
import java.util.Locale;

/** The kinds of project file, and the check that a file on disk is one that can be read. */
public enum FileValidator {
	DEFAULT(""), MSZ(".msz"), VSZ(".vsz");

	private final FileType fileType;

	FileValidator(String extension) {
		this.fileType = new SimpleFileType(extension);
	}

	public FileType getFileType() {
		return fileType;
	}

	/** True when {@code file} is a readable, non-empty file with this kind's extension. */
	public boolean accepts(File file) {
		return file != null && file.isFile() && file.canRead() && file.length() > 0
				&& file.getName().toLowerCase(Locale.ROOT).endsWith(fileType.getExtension());
	}

	/** True when {@code file} is one that can be read as a project file of any kind. */
	public static boolean isValidFile(File file) {
		return DEFAULT.accepts(file);
	}
}
