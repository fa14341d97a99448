/*
 * A process-wide list of text entries guarded by the class lock, so any thread can add, read or
 * clear it; readers get a copy that later adds do not change.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The reports of the program's state that the debugger made, until they are cleared. */
public final class Diagnostics {

	private static final List<String> entries = new ArrayList<>();

	private Diagnostics() {
	}

	public static synchronized void add(String entry) {
		entries.add(entry);
	}

	public static synchronized List<String> getEntries() {
		return new ArrayList<>(entries);
	}

	public static synchronized void clear() {
		entries.clear();
	}
}
