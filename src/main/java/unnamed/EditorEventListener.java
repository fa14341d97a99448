/*
 * Receives every AWT event it is registered for and passes only wheel turns on to the item's
 * editor.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseWheelEvent;

/** Turns the wheel's steps into steps of the constraint edit of a round item while it runs. */
public class EditorEventListener implements AWTEventListener {

	private final SphereItem item;

	public EditorEventListener(SphereItem item, CoordinateSystem system) {
		this.item = item;
	}

	@Override
	public void eventDispatched(AWTEvent event) {
		if (event instanceof MouseWheelEvent wheel && item.editor != null) {
			// Negated so that turning the wheel away from the user, a negative rotation, steps
			// forward; nothing happens while there is no editor.
			item.editor.step(-wheel.getWheelRotation());
		}
	}
}
