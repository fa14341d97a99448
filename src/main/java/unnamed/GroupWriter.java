/*
 * Writes one text file per group by letting each item write its own lines.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** Writes a group of items of one type into its own file of the export folder. */
public final class GroupWriter {

	private GroupWriter() {
	}

	/** Writes the items' text lines into {@code folder/name.txt}; true when written. */
	public static boolean write(Path folder, String name, List<AddNotification> items, ImageSettings settings) {
		// The name passes through CollectionUtil.sanitize before .txt is added; try-with-resources
		// closes the writer, and any IOException, from opening or from an item, is logged and
		// gives false.
		try (BufferedWriter writer = Files.newBufferedWriter(folder.resolve(CollectionUtil.sanitize(name) + ".txt"))) {
			for (AddNotification item : items) {
				item.writeText(writer);
			}
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}
}
