/*
 * Implemented by windows that receive key events; handleKey returns whether it took the event, and
 * isEditable defaults to true.
 */
package unnamed;

import java.awt.event.KeyEvent;

/** A window or panel that takes the application's key events while it is registered. */
public interface KeyHandler {

	/** @return true if the key event has been consumed by this handler. */
	boolean handleKey(KeyEvent event);

	/** True when the handler's window may change what it shows. */
	default boolean isEditable() {
		return true;
	}
}
