/*
 * Window focus listener that registers the main window as a key handler with its host when the
 * window gains focus and removes it when focus is lost, so key events reach it only while the
 * window is focused.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** Lets MainWindow take the application's key events while its frame has the focus. */
class FocusListener2 implements WindowFocusListener {

	private final MainWindow window;

	FocusListener2(MainWindow window) {
		this.window = window;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		window.getHost().addKeyHandler(window);
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		window.getHost().removeKeyHandler(window);
	}
}
