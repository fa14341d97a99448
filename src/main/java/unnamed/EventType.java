/*
 * Event kinds that double as mask bits: each constant's bit is 1 shifted by its ordinal, and of
 * maps AWT mouse event ids onto the four pointer constants.
 */
package unnamed;

/** Kinds of item event; and the pointer events that an overlay button reacts to, as bits of a mask. */
public enum EventType {
	SELECTION_CHANGED, EVT_TYPE_MOUSE_PRESSED, EVT_TYPE_MOUSE_RELEASED, EVT_TYPE_MOUSE_CLICKED, EVT_TYPE_MOUSE_MOVED;

	public int bit() {
		// SELECTION_CHANGED gives 1, then 2, 4, 8 and 16 in declaration order; reordering the
		// constants changes every mask.
		return 1 << ordinal();
	}

	/** The mask of this event and {@code others}. */
	public int mask(EventType... others) {
		// EVT_TYPE_MOUSE_PRESSED.mask(EVT_TYPE_MOUSE_RELEASED) gives 2 | 4 = 6; a repeated type
		// changes nothing.
		int mask = bit();
		for (EventType other : others) {
			mask |= other.bit();
		}
		return mask;
	}

	/** The event type of an AWT mouse event id, or null. */
	public static EventType of(int mouseEventId) {
		return switch (mouseEventId) {
		case java.awt.event.MouseEvent.MOUSE_PRESSED -> EVT_TYPE_MOUSE_PRESSED;
		case java.awt.event.MouseEvent.MOUSE_RELEASED -> EVT_TYPE_MOUSE_RELEASED;
		case java.awt.event.MouseEvent.MOUSE_CLICKED -> EVT_TYPE_MOUSE_CLICKED;
		case java.awt.event.MouseEvent.MOUSE_MOVED -> EVT_TYPE_MOUSE_MOVED;
		default -> null;
		};
	}
}
