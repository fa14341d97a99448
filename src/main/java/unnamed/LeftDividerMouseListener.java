/*
 * Gives the left divider button a hand cursor when the pointer enters. Only the enter event is
 * handled, and the cursor goes on whichever component raised it.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Shows the hand cursor over the split pane's left divider button. */
class LeftDividerMouseListener extends MouseAdapter {

	final MainToolBar owner;

	LeftDividerMouseListener(MainToolBar owner) {
		this.owner = owner;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
}
