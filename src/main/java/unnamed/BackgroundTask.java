/*
 * Runs an import on the application's worker. execute reports progress 0 and then 1, with the
 * file's name, around run, stores the group that run returns as the result, and then calls the
 * finish action. run builds a loader for the settings' file, places the new group under the
 * target's group, and turns a load failure into a logged null. Set the finish action before
 * calling execute.
 */
package unnamed;

/** An import that runs in the background, with its progress. */
public class BackgroundTask {

	private final ImportSettings settings;
	private final TaskStatus progress = new TaskStatus();
	private Runnable onFinished;
	private BaseConfig result;

	public BackgroundTask(ImportSettings settings) {
		this.settings = settings;
	}

	public TaskStatus getProgress() {
		return progress;
	}

	/** Runs {@code action} once the import is over. */
	public void setOnFinished(Runnable action) {
		onFinished = action;
	}

	/** The group that the file was read into, or null before the end or when it could not be read. */
	public BaseConfig getResult() {
		return result;
	}

	/**
	 * Reads the settings' file (a line an item, as imports read files) into a group below the group of the
	 * settings' target, in the application's background worker; its progress is reported to the settings'
	 * listener, then the finish action runs.
	 */
	public void execute() {
		Application.getInstance().submit(() -> {
			final java.util.function.BiConsumer<Float, String> listener = settings.getProgressListener();
			if (listener != null) {
				listener.accept(0f, settings.getFile().getName());
			}
			// The result is stored before the finish action runs, so the action can read it
			// through getResult.
			result = run();
			if (listener != null) {
				listener.accept(1f, settings.getFile().getName());
			}
			if (onFinished != null) {
				onFinished.run();
			}
		});
	}

	/** Reads the settings' file now into a group below the group of their target; the group, or null when it cannot be read. */
	public BaseConfig run() {
		final ConfigLoader loader = new ConfigLoader(AppContext3.getInstance(), settings.getFile());
		// When there is no target, the loader gets no parent group.
		loader.setParent(settings.getTarget() == null ? null : settings.getTarget().getConfig());
		loader.setQuiet(settings.isSilent());
		loader.setMatrix(settings.getMatrix());
		try {
			return loader.load();
		} catch (LoadException e) {
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}
}
