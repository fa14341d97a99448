/*
 * Collects name-prefixed lines in a list guarded by the instance's lock, and can echo them to the
 * program's debug log.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A log of messages, each under a name (the item or step it is about), as tasks and imports write them. */
public class Context {

	/** The kind of the messages that a job logs without a kind of their own. */
	public static final String DEFAULT_CATEGORY = Severity.INFO.label();

	private final List<String> entries = new ArrayList<>();

	public synchronized void add(String name, String text) {
		// Stored as "name: text", so add("scan", "done") keeps "scan: done".
		entries.add(name + ": " + text);
	}

	public synchronized void clear() {
		entries.clear();
	}

	/** The messages, a line each. */
	public synchronized String getEntries() {
		// An empty log gives an empty string.
		return String.join("\n", entries);
	}

	/** Adds {@code text} under {@code name}; with {@code echo} the program's log takes it too. */
	public void log(String name, String text, boolean echo) {
		// Only add holds the lock; the echo happens outside it.
		add(name, text);
		if (echo) {
			Log.logger.debug(name + ": " + text);
		}
	}

	/** Adds {@code text} under {@code name} (add). */
	public void log(String name, String text) {
		add(name, text);
	}
}
