/*
 * A checked exception for a failed load, carrying its cause.
 */
package unnamed;

/** A file could not be loaded. */
public class LoadException extends Exception {

	private static final long serialVersionUID = 1L;

	public LoadException(String message, Throwable cause) {
		super(message, cause);
	}

	/** The load numbered {@code token} failed. */
	public LoadException(int token, Exception cause) {
		// For example, token 7 gives the message "load 7".
		super("load " + token, cause);
	}
}
