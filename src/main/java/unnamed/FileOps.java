/*
 * Static folder helpers: deleting a folder tree, and the default folder.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/** File helpers. */
public final class FileOps {
	/** The folder files go to when none is given: the user's home folder. */
	/** Deletes the folder {@code path} with all it holds. */
	public static void deleteDirectory(Path path) {
		try {
			// Removes the folder with everything in it; a failure is logged as a warning, not
			// thrown.
			org.apache.commons.io.FileUtils.deleteDirectory(path.toFile());
		} catch (java.io.IOException e) {
			Log.logger.warn(Log.stackTrace(e));
		}
	}

	/**
	 * Set once from user.home when the class loads.
	 */
	public static final Path defaultDir = Paths.get(System.getProperty("user.home"));

	private FileOps() {
	}
}
