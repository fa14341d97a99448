/*
 * Lists project file kinds by extension and checks that a file is readable, not empty, and ends
 * with that extension.
 */
package unnamed;

import java.io.File;
import java.util.Locale;

/** The kinds of project file, and the check that a file on disk is one that can be read. */
public enum FileValidator implements Props {
	DEFAULT(""), MSZ(".msz"), MSZ2(".msz2"), VSZ(".vsz"), OBJ(".obj"), RVM(".rvm");

	private final FileType fileType;

	FileValidator(String extension) {
		// Each constant wraps its extension in a SimpleFileType, which getFileType returns.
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

	/** A kind of file is always on. */
	@Override
	public boolean isEnabled() {
		return true;
	}

	/** Files hold groups of items. */
	@Override
	public Kind getKind() {
		return Kind.GROUP;
	}

	/** True when {@code item} was read from a file of this kind. */
	public boolean matches(Item item) {
		// Applies accepts to the item's file; a null item gives false.
		return item != null && accepts(item.getFile());
	}
}
