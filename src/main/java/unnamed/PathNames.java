/*
 * Static helpers for file names and paths: testing existence, normalizing typed text, stripping an
 * extension and testing for a non-empty file.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FilenameUtils;

/** Checks and forms of the names of files and folders. */
public final class PathNames {

	private PathNames() {
	}

	/** True when the path is given and names something that exists. */
	public static boolean exists(Path path) {
		return path != null && Files.exists(path);
	}

	/** The name as a path, without surrounding blanks and with "." and ".." resolved. */
	public static Path normalize(String name) {
		// For example, " a/./b/../c " becomes a/c.
		return Paths.get(name.trim()).normalize();
	}

	public static String stripExtension(String name) {
		// Removes only the last extension, so "x.tar.gz" gives "x.tar".
		return FilenameUtils.removeExtension(name);
	}

	/** True when the path is a file that holds something. */
	public static boolean hasContent(Path path) {
		try {
			// The size is read only for regular files, and a read error counts as no content.
			return Files.isRegularFile(path) && Files.size(path) > 0;
		} catch (IOException e) {
			return false;
		}
	}
}
