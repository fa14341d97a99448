/*
 * Entering the owner's component calls showWaitCursor on the MapControlPanel, and leaving it
 * returns the panel to its default mode.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** While the pointer is over a map control button, the map shows the hand cursor; after, the plain mode. */
class ZoomInHoverListener extends MouseAdapter {

	final MapControlPanel owner;

	ZoomInHoverListener(MapControlPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		owner.showWaitCursor();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		owner.setDefaultMode();
	}
}
