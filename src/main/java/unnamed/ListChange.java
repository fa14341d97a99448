/*
 * Carries one list-property change: its kind, and a value that getValue reduces to an index.
 */
package unnamed;

/** A change of a list property: the whole list ({@link ListChangeType#FULL_LIST}) or the index chosen in it. */
public class ListChange {

	private final ListChangeType type;
	private final Object value;

	public ListChange(ListChangeType type, Object value) {
		this.type = type;
		this.value = value;
	}

	public ListChangeType getType() {
		return type;
	}

	/** The index the change chooses: its value, or the chosen index of the list it brings; -1 for none. */
	public int getValue() {
		// Examples: an Integer 4 gives 4, an IndexedList gives its selected index, and null or any
		// other value gives -1.
		if (value instanceof Number number) {
			return number.intValue();
		}
		return value instanceof IndexedList<?> list ? list.getSelectedIndex() : -1;
	}
}
