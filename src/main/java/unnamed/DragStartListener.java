/*
 * Stores the pointer's press position in a static shared with the drag listener and clears it on
 * release, so drags move the window only after a press.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Notes where the pointer grabbed the (undecorated) splash window. */
class DragStartListener extends MouseAdapter {

	final StartupSplash owner;

	DragStartListener(StartupSplash owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		StartupSplash.p = e.getPoint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		StartupSplash.p = null;
	}
}
