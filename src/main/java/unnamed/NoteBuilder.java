/*
 * Collects node and text pairs as two-element arrays, in insertion order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A note on scene items: each entry names an item and the text shown for it. */
public class NoteBuilder {

	private final List<Object[]> entries = new ArrayList<>();

	public void add(AddNotification node, ItemInfo text) {
		entries.add(new Object[] {node, text});
	}

	/**
	 * Returns the live list, so callers see later additions and can change it.
	 */
	public List<Object[]> getEntries() {
		return entries;
	}
}
