/*
 * Drags the splash window by the offset between the current pointer and the grab point that the
 * press listener stored.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Moves the (undecorated) splash window with the pointer that grabbed it. */
class DragMoveListener extends MouseAdapter {

	final StartupSplash owner;

	DragMoveListener(StartupSplash owner) {
		this.owner = owner;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		final Point grab = StartupSplash.p;
		if (grab != null) {
			final Point location = owner.getLocation();
			// The grab point is relative to the window, so this keeps that point under the
			// pointer.
			owner.setLocation(location.x + e.getX() - grab.x, location.y + e.getY() - grab.y);
		}
	}
}
