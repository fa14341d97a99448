/*
 * Names the table's columns as constants whose position fixes each column's index.
 */
package unnamed;

/** The columns of the sync import's table (ImportController), in their order. */
public enum TableColumns {
	selectionColumn, stateColumn, fileNameColumn, nameColumn, originColumn, dateColumn, idColumn, chargeColumn,
	projectNameColumn, projectIdColumn, originUserColumn, importedIdColumn, filteredColumn, ignoredColumn;

	/**
	 * The index is the ordinal, so inserting or moving a constant shifts every column after it.
	 */
	public int getIndex() {
		return ordinal();
	}
}
