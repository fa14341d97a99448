/*
 * An immutable holder of one status message, set at construction.
 */
package unnamed;

/** A shape detection run's notice, as the event bus hands it on. */
public class DetectEvent {

	private final StatusMessage status;

	public DetectEvent(StatusMessage status) {
		this.status = status;
	}

	public StatusMessage getStatus() {
		return status;
	}
}
