/*
 * Holds the context, phase, state, limit, annotations and found shape of a detection notice, and
 * leaves its text and kind to subclasses. The limit is copied from the context once, at
 * construction.
 */
package unnamed;

/** A notice of a shape detection run: its phase and state, the run's limit, its annotations and the shape found. */
public abstract class StatusMessage {

	protected final DetectContext context;
	protected DetectPhase phase;
	protected DetectState state;
	protected double limit;
	protected String annotations;
	/**
	 * Private, so subclasses reach the found shape only through its accessors.
	 */
	private AddNotification notification;

	public StatusMessage(DetectContext context) {
		this.context = context;
		// Without a context the limit is 0; later changes to the context's limit are not seen
		// here.
		this.limit = context != null ? context.limit : 0;
	}

	public DetectContext getContext() {
		return context;
	}

	public DetectPhase getPhase() {
		return phase;
	}

	public void setPhase(DetectPhase phase) {
		this.phase = phase;
	}

	public DetectState getState() {
		return state;
	}

	public void setState(DetectState state) {
		this.state = state;
	}

	/** The shape the run found, or null. */
	public AddNotification getNotification() {
		return notification;
	}

	public void setNotification(AddNotification notification) {
		this.notification = notification;
	}

	/** The notice's text; with {@code annotated} its annotations follow. */
	public abstract String describe(boolean annotated);

	public abstract int getKind();
}
