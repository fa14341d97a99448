/*
 * Carries the state of one runnable job: an optional file path that falls back to a default, a
 * status string, a log text and a busy flag. Changing the path recomputes warnings and solutions
 * through two hooks that subclasses fill in. run() marks the task busy, does the work through
 * execute(), which by default calls exportImages(), then clears the flag and recomputes both
 * hooks. runOnFile ties these steps together for the user: choose a file, set it, run, and report
 * a non-empty status.
 */
package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * A task that works on a file (its path): it shows its properties (checks), runs, and tells its status, its log
 * text and the solutions to what keeps it from running.
 */
public abstract class BaseTask {

	/**
	 * Null until a path is set; getPath() then falls back to defaultPath, while isPathSet() looks
	 * only at this field.
	 */
	private Path path;
	/** The path of the task until one is set. */
	protected Path defaultPath;
	/** The task's log text (what setPath(String) sets). */
	protected String text = "";
	protected String status = "";
	private boolean busy;

	public Path getPath() {
		return path != null ? path : defaultPath;
	}

	/** Sets the task's file; its warnings and solutions are worked out again. */
	public boolean setPath(Path path) {
		// The path is stored first because both hooks may read it through getPath().
		this.path = path;
		updateWarnings();
		updateSolutions();
		return true;
	}

	/** Sets the task's file (setPath(Path)). */
	public boolean updatePath(Path path) {
		return setPath(path);
	}

	/** Sets the task's log text. */
	public boolean setPath(String text) {
		this.text = text;
		return true;
	}

	public String getLogText() {
		return text;
	}

	public String getStatus() {
		return status;
	}

	public boolean setStatus(String status) {
		this.status = status;
		return true;
	}

	/** The text of the task's status, as its console shows it. */
	public String getStatusText() {
		return status;
	}

	public boolean isBusy() {
		return busy;
	}

	public boolean isPathSet() {
		return path != null;
	}

	/** True when the task's file exists. */
	public boolean isPathValid() {
		// An unset path with no default gives false without touching the file system.
		return getPath() != null && Files.exists(getPath());
	}

	/** True when the task can run: its file exists and it is not running. */
	public boolean isReady() {
		return isPathValid() && !busy;
	}

	/** Tells that the task's property {@code check} changed from {@code oldValue}: logged, and read again by its view. */
	protected void notifyChanged(Check check, Object oldValue) {
		Log.logger.debug(getTitle() + ": " + check + " " + oldValue);
	}

	/** The task's properties. */
	public Stream<Check> getChecks() {
		return streamProperties();
	}

	public Stream<Check> streamProperties() {
		return Stream.empty();
	}

	/** Works out what keeps the task from running and how to solve it. */
	protected void updateSolutions() {
	}

	/** Works out the task's warnings, into its status. */
	protected void updateWarnings() {
	}

	/** Does the task's work; true when done. */
	protected boolean execute() {
		return exportImages();
	}

	/** The work of a task that adds pages and images to the document; none by default. */
	protected boolean exportImages() {
		return false;
	}

	/** Runs the task once; true when its work was done. */
	public boolean run() {
		// Set before updateSolutions() so that, while the work runs, isReady() is false and the
		// solutions can see the task as running.
		busy = true;
		updateSolutions();
		try {
			// The finally block runs even when execute() throws, so the task never stays busy and
			// its warnings and solutions always match the state after the attempt.
			return execute();
		} finally {
			busy = false;
			updateWarnings();
			updateSolutions();
		}
	}

	public abstract String getTitle();

	protected abstract String getSummary();

	protected String getCategory() {
		return "";
	}

	protected String getDescription() {
		return "";
	}

	/** Lets the user choose the task's file ({@code suffixes}: the kinds offered), then runs the task on it and shows its status. */
	public static void runOnFile(BaseTask task, String... suffixes) {
		final FileChooser2 chooser = FileChooser2.createFileChooser(null, FileChooser2.OPEN_MODE, null, task.getTitle(),
				task.getSummary(), suffixes);
		chooser.show();
		// A null file means nothing was chosen: the task is then neither changed nor run.
		if (chooser.getFile() != null) {
			task.updatePath(chooser.getFile().toPath());
			task.run();
			// The report appears only when the run left a status text; an empty status shows
			// nothing.
			if (!task.getStatusText().isEmpty()) {
				Application.getInstance().showReport(new Messages(task.getTitle()), new Messages(task.getSummary()), task.getStatusText());
			}
		}
	}
}
