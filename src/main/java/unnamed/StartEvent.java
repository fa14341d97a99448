package unnamed;

/** The start of a session, with the listener that shows its progress. */
public class StartEvent {

	private final ProgressListener listener;

	public StartEvent(ProgressListener listener) {
		this.listener = listener;
	}

	public ProgressListener getListener() {
		return listener;
	}
}
