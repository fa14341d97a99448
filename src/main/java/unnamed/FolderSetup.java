/*
 * Keeps a static list of search paths set from command-line values; each new instance takes the
 * first path as its folder, or null when there is none.
 */
package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The account of a start without windows: the folders given on the command line; the account's folder is the
 * first of them.
 */
public class FolderSetup extends Account {

	private static final List<Path> searchPaths = new ArrayList<>();

	public FolderSetup() {
		// The path is read when the account is built, so setSearchPaths must run before the
		// account is made.
		super("", searchPaths.isEmpty() ? null : searchPaths.get(0), false);
	}

	/** Sets the folders given on the command line (entries that are not paths are left out). */
	public static void setSearchPaths(List<Object> paths) {
		searchPaths.clear();
		for (Object path : paths) {
			// Entries of other types, strings included, are dropped without notice.
			if (path instanceof Path p) {
				searchPaths.add(p);
			}
		}
	}
}
