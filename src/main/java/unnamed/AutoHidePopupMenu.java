/*
 * Popup menu that closes itself on AWT events it receives: any key event while it is showing hides
 * it, and a mouse click hides it unless the click lands on the menu or, while the anchor is
 * showing, on the anchor. Flags3.isEnabled(), read once per event, decides whether checking goes
 * on after an early hide.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class AutoHidePopupMenu extends JPopupMenu implements AWTEventListener {

	private static final long serialVersionUID = 1L;

	private final AnchorComponent anchor;

	public AutoHidePopupMenu(PopupHost owner, AnchorComponent anchor) {
		super();
		this.owner = owner;
		this.anchor = anchor;
	}

	// selection changes must not close the menu
	@Override
	public void menuSelectionChanged(boolean isIncluded) {
	}

	@Override
	public void eventDispatched(AWTEvent e) {
		boolean proceed = Flags3.isEnabled();
		if ((e instanceof KeyEvent) && isShowing()) {
			setVisible(false);
			if (!proceed) {
				return;
			}
		}
		if ((e.getID() == MouseEvent.MOUSE_CLICKED) && isShowing()) {
			final MouseEvent me = (MouseEvent) e;
			final Point eventPoint = me.getLocationOnScreen();
			final Rectangle menuBounds = getBounds();
			// getBounds is relative to the parent, so its location is replaced by the screen
			// position to compare it with the click's screen point.
			menuBounds.setLocation(getLocationOnScreen());

			if (anchor.isShowing()) {
				final Rectangle anchorBounds = anchor.getBounds();
				anchorBounds.setLocation(anchor.getLocationOnScreen());

				if (menuBounds.contains(eventPoint) || anchorBounds.contains(eventPoint)) {
					return;
				}
				setVisible(false);
				if (!proceed) {
					return;
				}
			}
			if (!menuBounds.contains(eventPoint)) {
				setVisible(false);
			}
		}
	}

	final PopupHost owner;

}
