/*
 * Passes each mouse click it hears on to the frame; presses, releases and moves keep the adapter's
 * empty handlers and so do nothing.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click in the link editor's table is the frame's own mouse event. */
class TableClickListener extends MouseAdapter {

	private final ItemPickerFrame frame;

	TableClickListener(ItemPickerFrame frame) {
		this.frame = frame;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		frame.mouseClicked(e);
	}
}
