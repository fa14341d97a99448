/*
 * A single-instance enum that supplies the fixed comment prefix and the entry layout used when
 * writing an export.
 */
package unnamed;

/** The lines of a data export. */
public enum LineFormat {
	INSTANCE;

	/** What a comment line of the export begins with. */
	public String commentPrefix() {
		return "// ";
	}

	/** A "key=value" entry. */
	public String formatEntry(String key, String value) {
		// Nothing is escaped: formatEntry("a", "1") gives "a=1", and an '=' inside the key is
		// written as is.
		return key + "=" + value;
	}
}
