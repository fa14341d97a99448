/*
 * Runs a batch of file imports on the application's background worker. It takes the ImportSettings
 * jobs from its results list and runs each through a BackgroundTask, storing what each one read
 * back into its settings. After each step it reports a percentage and a file name to the callback,
 * then runs onDone on the Swing event thread.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Imports the files of the import dialog in the background, one job (ImportSettings) after the other, telling
 * its progress and each file's name to {@code callback}; then it runs {@code onDone} in the event thread.
 */
public class ImportWorker {

	/**
	 * The list takes any object, but only ImportSettings entries are run; anything else is skipped
	 * without notice.
	 */
	private final List<Object> results = new ArrayList<>();
	private final BiConsumer<Float, String> callback;
	private final Runnable onDone;
	private TaskStatus progress;

	/** The worker of the jobs listed in its results; {@code owner} and {@code dialog} show nothing of their own. */
	public ImportWorker(Object owner, JDialog dialog, BiConsumer<Float, String> callback, Runnable onDone) {
		this.callback = callback;
		this.onDone = onDone;
	}

	/** The jobs to run (the import settings of each file). */
	public List<Object> getResults() {
		return results;
	}

	public TaskStatus getProgress() {
		return progress;
	}

	public void setProgress(TaskStatus progress) {
		this.progress = progress;
	}

	/** Runs the jobs in the application's background worker: each file read into its job's target group. */
	public void execute() {
		Application.getInstance().submit(() -> {
			// The jobs are taken from the list when the task starts, not when execute is called.
			final List<ImportSettings> jobs = results.stream().filter(ImportSettings.class::isInstance)
					.map(ImportSettings.class::cast).toList();
			for (int i = 0; i < jobs.size(); i++) {
				final ImportSettings job = jobs.get(i);
				// Progress is in percent, not a fraction, and it is reported before each job
				// starts. For example, with four jobs the callback gets 0, 25, 50 and 75, each
				// with that job's file name.
				callback.accept(100f * i / jobs.size(), job.getFile().getName());
				// A null result from the task makes setResult add an error for that file, and the
				// loop then moves on to the next job.
				job.setResult(new BackgroundTask(job).run());
			}
			// This call always comes last, even when there were no jobs, and gives 100 with an
			// empty name. The callback runs on the background thread, not the event thread.
			callback.accept(100f, "");
			// onDone is only queued on the event thread, so it runs after the background work has
			// finished.
			SwingUtilities.invokeLater(onDone);
		});
	}
}
