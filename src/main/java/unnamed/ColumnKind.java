/*
 * Import table columns, with cell classes and translated titles.
 */
package unnamed;

/** The columns of an import item table; the last kind stands for no column. */
public enum ColumnKind {
	selectionColumn(Boolean.class), caseColumn(String.class), noColumn(Object.class);

	private final Class<?> type;

	ColumnKind(Class<?> type) {
		this.type = type;
	}

	/** The column at {@code index}, or noColumn. */
	public static ColumnKind byIndex(int index) {
		// Only indexes below noColumn's ordinal map to their own constant: 1 gives caseColumn,
		// while -1 or 7 give noColumn.
		return index >= 0 && index < noColumn.ordinal() ? values()[index] : noColumn;
	}

	public Class<?> getType() {
		return type;
	}

	public String getTitle() {
		return Localizer.translate(name());
	}

	public int getIndex() {
		return ordinal();
	}
}
