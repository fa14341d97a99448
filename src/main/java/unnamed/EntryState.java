/*
 * Two entry states; renaming a constant changes its name() text.
 */
package unnamed;

/** The state of a document's entry, as its status text names it. */
public enum EntryState {
	Pending, Validated
}
