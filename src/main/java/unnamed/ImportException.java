/*
 * Checked exception for a model file that could not be imported, carrying a message and, when
 * there is one, the failure that caused it.
 */
package unnamed;

/** A model file could not be imported. */
public class ImportException extends Exception {

	private static final long serialVersionUID = 1L;

	public ImportException(String message) {
		super(message);
	}

	public ImportException(String message, Throwable cause) {
		super(message, cause);
	}
}
