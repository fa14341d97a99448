/*
 * Window adapter that repaints the item picker frame each time that window regains focus.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Draws the link editor again when it gets the focus back (its tracks may have changed). */
class FocusRefresher extends WindowAdapter {

	private final ItemPickerFrame frame;

	FocusRefresher(ItemPickerFrame frame) {
		this.frame = frame;
	}

	/**
	 * This fires only when the adapter is registered as a window focus listener, not just as a
	 * window listener.
	 */
	@Override
	public void windowGainedFocus(WindowEvent e) {
		frame.repaint();
	}
}
