/*
 * Column identity of a table whose text is the key it was built with.
 */
package unnamed;

/** The name column of an object table. */
class NameColumn implements Check {

	private final ObjectTableModel owner;
	private final String key;

	NameColumn(ObjectTableModel owner, String key) {
		this.owner = owner;
		this.key = key;
	}

	@Override
	public String toString() {
		return key;
	}
}
