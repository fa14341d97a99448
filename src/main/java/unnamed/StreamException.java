/*
 * Extends IOException, so callers that handle IO failures catch it too; it carries a message and a
 * cause.
 */
package unnamed;

import java.io.IOException;

/** A project's data stream could not be opened. */
public class StreamException extends IOException {

	private static final long serialVersionUID = 1L;

	public StreamException(String message, Throwable cause) {
		super(message, cause);
	}
}
