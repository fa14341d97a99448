/*
 * Keeps staged entries in insertion order; getEntries hands out the live list itself, so callers
 * see later additions and can change it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The files staged for the views, shown as the items of the mode bar's preview. */
public class Stage {

	private final List<StageEntry> entries = new ArrayList<>();

	public List<StageEntry> getEntries() {
		return entries;
	}

	public void add(StageEntry entry) {
		entries.add(entry);
	}
}
