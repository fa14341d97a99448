/*
 * A mouse listener that shows one popup menu at the pointer, on the owner component, whenever a
 * press or a release is the platform's popup trigger.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/** Shows its popup menu where the user asks for it (the platform's popup trigger). */
public class PopupTrigger extends MouseAdapter {

	private final JPopupMenu popup;

	public PopupTrigger(JPopupMenu popup) {
		this.popup = popup;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Both press and release are checked because platforms differ on which of the two reports
		// isPopupTrigger.
		showIfTrigger(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showIfTrigger(e);
	}

	private void showIfTrigger(MouseEvent e) {
		if (e.isPopupTrigger()) {
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
