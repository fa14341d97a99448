/*
 * Reads a file's entries with FileEntry and adds each one as an element to the configuration of
 * the target node. It logs either a failure or the counts, and fires a single structure-changed
 * event once everything has been added.
 */
package unnamed;

import java.nio.file.Paths;
import java.util.List;

/** Reads an element file (FileEntry) into a group; what it read and what failed goes to the log. */
public class Importer {

	private final Context log;

	public Importer(Application application, Context log) {
		this.log = log;
	}

	/** Adds the elements of the file {@code path} to the group of {@code bounds}; false when the file cannot be read. */
	public boolean load(String path, DocumentNode bounds, Object options) {
		final List<FileEntry> entries = FileEntry.read(Paths.get(path));
		// A null list means the file could not be read; nothing is added and no event is fired.
		if (entries == null) {
			log.add(path, "not read");
			return false;
		}
		int count = 0;
		for (FileEntry entry : entries) {
			// Null entries are skipped but still count in the total, so a file with five entries,
			// two of them null, logs "3 of 5 elements".
			if (entry != null) {
				bounds.getConfig().addNode(entry.toElement());
				count++;
			}
		}
		log.add(path, count + " of " + entries.size() + " elements");
		// One event covers the whole file, and it is fired even when no element was added.
		Application.fireItemEvent(new ChangeEvent2(null, ChangeType.STRUCTURE_MODIFIED, false));
		return true;
	}
}
