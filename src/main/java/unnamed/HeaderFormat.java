/*
 * A single-instance enum that gives the prefix for export comment lines, trailing space included.
 */
package unnamed;

/** The header lines of a text export. */
public enum HeaderFormat {
	INSTANCE;

	/** What a comment line of the export begins with. */
	public String commentPrefix() {
		return "# ";
	}
}
