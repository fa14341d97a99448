/*
 * Key handler that turns Page Down and Page Up into steps to the viewer's next and previous
 * station, but only while its panel is on screen.
 */
package unnamed;

import java.awt.event.KeyEvent;

/** Page Up and Page Down step the viewer of a scene panel through its stations while the panel is active. */
class PlayerListener implements KeyHandler {
	final SelectionPanel panel;

	PlayerListener(SelectionPanel panel) {
		this.panel = panel;
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		// A hidden panel lets every key pass: false means the key was not handled.
		if (!panel.isShowing()) {
			return false;
		}
		switch (event.getKeyCode()) {
			case KeyEvent.VK_PAGE_DOWN:
				panel.getViewer().nextStation();
				return true;
			case KeyEvent.VK_PAGE_UP:
				panel.getViewer().previousStation();
				return true;
			// Any other key is returned as unhandled.
			default:
				return false;
		}
	}
}
