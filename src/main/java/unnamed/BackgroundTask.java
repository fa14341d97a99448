package unnamed;

/** An import that runs in the background, with its progress. */
public class BackgroundTask {

	private final ImportSettings settings;
	private final Appearance2 progress = new Appearance2();

	public BackgroundTask(ImportSettings settings) {
		this.settings = settings;
	}

	public Appearance2 getProgress() {
		return progress;
	}
}
