/*
 * Holds a title and a failure message: fail records the message and logs it with the title at
 * error level. The failure is null until fail is called, and a later call replaces it.
 */
package unnamed;

/** Follows a long task: its title, and how it ended. */
public class ProgressTracker {

	private final boolean visible;
	private final String title;
	private String failure;

	public ProgressTracker(boolean visible, String title) {
		this.visible = visible;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/** Marks the task as failed with a message. */
	public void fail(String message) {
		failure = message;
		Log.logger.error("{} {}", title, message);
	}

	public String getFailure() {
		return failure;
	}
}
