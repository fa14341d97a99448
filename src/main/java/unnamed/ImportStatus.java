/*
 * The statuses a document save can end in, together with the validation states that a group's
 * state text can name.
 */
package unnamed;

/** The outcome of saving a document, and the validation states that its group's state text may name. */
public enum ImportStatus {
	FILEOK, FAILED, CANCELED, REMOVED, INPENDING, INREFUSED, INVALIDATED, OUTPENDING, OUTREFUSED, OUTVALIDATED
}
