package unnamed;

/** The progress of a background task: running, done or failed with a message. */
public class Appearance2 {

	private boolean done;
	private String failure;

	public void complete() {
		done = true;
	}

	public void fail(String message) {
		done = true;
		failure = message;
	}

	/** The failure message, or null when the task did not fail. */
	public String getFailure() {
		return failure;
	}

	private String title = "";
	private String message = "";
	private boolean shown;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/** Shows the progress: the message is logged as it changes. */
	public void show() {
		shown = true;
	}

	public void setMessage(String message) {
		this.message = message;
		if (shown) {
			Log.logger.info(title + ": " + message);
		}
	}

	public String getMessage() {
		return message;
	}

	private float progress;

	/** The share of the task that is done, in percent. */
	public void setProgress(float progress) {
		this.progress = progress;
	}

	public float getProgress() {
		return progress;
	}

	/** What a task reports its progress to: its share done (0 to 1) and a message. */
	public java.util.function.BiConsumer<Float, String> getProgressListener() {
		return (done, text) -> {
			setProgress(100f * done);
			setMessage(text);
		};
	}

	/** Closes the progress: the task is done. */
	public void close() {
		shown = false;
		complete();
	}
	/** A log of the task: a new section starts with its title. */
	public void section(String title) {
		setMessage(title);
	}

	public void info(String message) {
		Log.logger.info(title + ": " + message);
	}

	/** Logs the error; the task fails with it. */
	public void error(String message) {
		Log.logger.error(title + ": " + message);
		fail(message);
	}

	public void logException(Throwable error) {
		Log.logger.error(Log.stackTrace(error));
		fail(String.valueOf(error.getMessage()));
	}

	/** The log is complete: the progress closes, failed or not. */
	public void finish() {
		shown = false;
		done = true;
	}
}
