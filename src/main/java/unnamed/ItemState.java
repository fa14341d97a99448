/*
 * States of an imported file's record; getIndex returns the declaration position, NEW 0 to DELETED
 * 3.
 */
package unnamed;

/** The state of an imported file's record. */
public enum ItemState {
	NEW, UP_TO_DATE, OUTDATED, DELETED;

	/** The state's index in a count of states. */
	public int getIndex() {
		return ordinal();
	}
}
