/*
 * An unchecked exception that carries a status with its message and optional cause, so a catcher
 * can read the render's end state through getStatus.
 */
package unnamed;

/** A render step that failed, with the status the render ends with. */
public class RenderException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final Status status;

	public RenderException(String message, Status status) {
		this(message, status, null);
	}

	public RenderException(String message, Status status, Throwable cause) {
		super(message, cause);
		this.status = status;
	}

	public Status getStatus() {
		return status;
	}
}
