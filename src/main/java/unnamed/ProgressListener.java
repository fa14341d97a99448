/*
 * Only showMessage must be implemented: info goes to it directly, and error goes through
 * showError, so overriding showError alone changes how errors appear. setProgress and dismiss do
 * nothing unless overridden.
 */
package unnamed;

/** Receives the messages of a long step, and how far it has come. */
public interface ProgressListener {

	void showMessage(String message);

	default void info(String message) {
		showMessage(message);
	}

	default void error(String message) {
		showError(message);
	}

	/** Shows an error of the step; by default as one of its messages. */
	default void showError(String message) {
		showMessage(message);
	}

	/** Shows how far the step has come, from 0 to 1. */
	default void setProgress(double fraction) {
	}

	/** The step is over: the display goes away. */
	default void dismiss() {
	}
}
