package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/** Opens a popup menu where the platform's popup click happens. */
class PopupTriggerListener extends MouseAdapter {

	private final JPopupMenu menu;

	PopupTriggerListener(JPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		show(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		show(e);
	}

	private void show(MouseEvent e) {
		if (e.isPopupTrigger()) {
			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
