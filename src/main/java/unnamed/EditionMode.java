/*
 * Four edition columns, each labelled by its constant name exactly as declared.
 */
package unnamed;

/** The editions whose features the edition table (TableExportFrame) lists, one column each. */
public enum EditionMode {
	DISCOVERPLUS, STANDARD, EXPERT, EDFAVANCEE;

	/** The edition's name in the table and in the CSV file; the CSV tool's arguments name it in capitals. */
	public String getLabel() {
		return name();
	}
}
