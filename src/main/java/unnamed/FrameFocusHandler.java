/*
 * Window focus listener that turns the search frame's keyNavEnabled flag on when the window gains
 * focus and off when it loses focus.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** The search window takes the navigation keys while it has the focus. */
class FrameFocusHandler implements WindowFocusListener {
	final SearchFrame frame;

	FrameFocusHandler(SearchFrame frame) {
		this.frame = frame;
	}

	@Override
	public void windowGainedFocus(WindowEvent windowEvent) {
		frame.keyNavEnabled = true;
	}

	@Override
	public void windowLostFocus(WindowEvent windowEvent) {
		frame.keyNavEnabled = false;
	}
}
