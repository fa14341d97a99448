/*
 * An ArrayList that also holds the index of one chosen item, with -1 meaning none, set once when
 * it is built.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A list of items with the index of the one chosen among them (-1 for none): a vertex table as an editor shows it. */
public class IndexedList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;
	private final int selectedIndex;

	public IndexedList(List<T> items, int selectedIndex) {
		// The items are copied into this list. Later changes to the list do not move the chosen
		// index, so it may stop pointing at the item it first meant.
		super(items);
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
}
