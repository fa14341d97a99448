/*
 * The item picker's table columns, each with its cell class. Declaration order is the column
 * index, so reordering the constants moves the columns.
 */
package unnamed;

/** The columns of the item picker's table. */
public enum ColumnIndex {
	activeColumn(Boolean.class), inDataSysColumn(Boolean.class), itemNameColumn(String.class), nameColumn(String.class),
	commentColumn(String.class);

	private final Class<?> type;

	ColumnIndex(Class<?> type) {
		this.type = type;
	}

	public int getIndex() {
		return ordinal();
	}

	public Class<?> getType() {
		return type;
	}
}
