/*
 * Public fields for the last pointer event, including how long it was held; reset puts all three
 * back to zero.
 */
package unnamed;

/** The pointer's state over a view: the button and the number of clicks of the last event. */
public class MouseStateBase {
	public int button;
	public int quantity;
	public long holdMillis;

	/** Forgets the last event. */
	public void reset() {
		button = 0;
		quantity = 0;
		holdMillis = 0;
	}
}
