/*
 * Supplies default file locations for an openable item, all resolved against the working folder
 * unless getRootPath is overridden.
 */
package unnamed;

/** Something a session can open: an item of the document. */
public interface Handler {

	/** The folder the handler's files are found in: by default the folder the program runs in. */
	default java.nio.file.Path getRootPath() {
		return java.nio.file.Paths.get("").toAbsolutePath();
	}

	/** The place of the handler as the scene builder lists it: its folder. */
	default java.nio.file.Path getPath(boolean absolute) {
		return getRootPath();
	}

	/** Where the file {@code path} is while in {@code state}: by default below the root folder. */
	default java.nio.file.Path locate(java.nio.file.Path path, PageState state) {
		// The state is ignored here; a relative path such as data/a.txt lands under the working
		// folder, while resolve returns an absolute path unchanged.
		return path == null ? null : getRootPath().resolve(path);
	}
}
