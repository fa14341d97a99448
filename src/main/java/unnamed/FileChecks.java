/*
 * Static checks on target folders, made before files are written.
 */
package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/** Checks of the folders that files are written to. */
public final class FileChecks {

	private FileChecks() {
	}

	/** True when files can be written in the folder {@code path}; with {@code create}, a missing folder is made first. */
	public static boolean canWrite(Path path, boolean create) {
		// Only with create is a missing folder made; if that fails, ensureDir logs it and the
		// check below then gives false.
		if (create) {
			FileHelpers.ensureDir(path);
		}
		return Files.isDirectory(path) && Files.isWritable(path);
	}

	/** True when {@code path} names a folder or nothing yet, below a folder that exists. */
	public static boolean isValidDirectory(Path path) {
		// A root path has no parent, so it is rejected; an existing regular file at path is
		// rejected too, for example /tmp/out.txt when it exists as a file.
		return path.getParent() != null && Files.isDirectory(path.getParent()) && (!Files.exists(path) || Files.isDirectory(path));
	}
}
