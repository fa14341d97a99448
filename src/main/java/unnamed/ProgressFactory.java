/*
 * create builds a TaskStatus with the given title and shows it, then connects it to the
 * application's factory and has that factory show it too.
 */
package unnamed;

/** Makes the progress of a task that the notification centre shows. */
public final class ProgressFactory {

	private ProgressFactory() {
	}

	/** A shown progress titled {@code title}, listed in the program's notification centre. */
	public static TaskStatus create(String title) {
		final TaskStatus progress = new TaskStatus();
		progress.setTitle(title);
		progress.show();
		// Needs Application.getInstance() to be non-null; otherwise this throws
		// NullPointerException after the status has already been shown.
		progress.setFactory(Application.getInstance().getFactory());
		Application.getInstance().getFactory().show(progress);
		return progress;
	}
}
