/*
 * Wraps a failure to create an OpenCL object, keeping its message and cause.
 */
package gpu.bench;

/** An OpenCL object that could not be made. */
public class ClException extends Exception {

	private static final long serialVersionUID = 1L;

	public ClException(String message, Throwable cause) {
		super(message, cause);
	}
}
