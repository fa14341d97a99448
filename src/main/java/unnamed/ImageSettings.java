/*
 * Keeps the account last passed to update and offers shared defaults: a progress listener that
 * writes to the log, a settings object without an account, and a task status.
 */
package unnamed;

/** The image settings of a view, refreshed from the account's settings. */
public class ImageSettings {

	private Account account;

	public void update(Account account) {
		// The account is held by reference and is null before any update; because DEFAULT is a
		// single shared instance, updating it affects every view that uses it.
		this.account = account;
	}

	public Account getAccount() {
		return account;
	}

	/** The listener of a step that nobody watches: its messages go to the log. */
	public static final ProgressListener DEFAULT_LISTENER = new ProgressListener() {
		@Override
		public void showMessage(String message) {
			Log.logger.info(message);
		}

		@Override
		public void showError(String message) {
			Log.logger.error(message);
		}
	};

	/** The settings of a view that has none of its own. */
	public static final ImageSettings DEFAULT = new ImageSettings();
	/** The log of image tasks that are given none. */
	public static final TaskStatus DEFAULT_LOG = new TaskStatus();
}
