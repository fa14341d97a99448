package unnamed;

/** Receives the messages of a long step. */
public interface ProgressListener {

	void showMessage(String message);

	void showError(String message);
}
