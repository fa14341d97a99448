/*
 * Holds a converted tree, its output file and an optional listener, and on execute writes the tree
 * through BookmarkWriter before telling the listener. Of all the constructor's arguments, only the
 * tree, the file and the listener are kept.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

/** Writes a converted tree into its output file: each group of the tree a line, indented by its depth (BookmarkWriter). */
public class ImportJob {

	private final BaseConfig tree;
	private final File file;
	private final LoadListener listener;

	/**
	 * The job that writes {@code tree} into {@code file} (of the type {@code type}); {@code listener} hears of the
	 * written tree. The other settings (what is kept, the mode, the target, the scope) are those of the conversion,
	 * which a written tree does not depend on.
	 */
	public ImportJob(BaseConfig tree, File file, FileValidator type, boolean keepMeta, boolean keepDuplicates, boolean replace,
			boolean mode, boolean readOnly, DocumentNode bounds, Object source, Scope scope, boolean strict, Object matrix,
			boolean notify, Object filter, Object options, LoadListener listener) {
		this.tree = tree;
		this.file = file;
		this.listener = listener;
	}

	/** Writes the tree; true when it was written. */
	public boolean execute() {
		try {
			// An IOException from the writer ends the job at once, so the listener below hears
			// only of trees that were fully written.
			BookmarkWriter.write(tree, file);
		} catch (IOException e) {
			// The failure reaches the caller only as the false result; the full stack trace goes
			// to the log.
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
		// The listener is optional; a null listener simply means nobody is told.
		if (listener != null) {
			listener.loaded(tree);
		}
		return true;
	}
}
