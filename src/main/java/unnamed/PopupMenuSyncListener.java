/*
 * When the popup menu opens, makes the first menu item visible and the second hidden; it does
 * nothing on close or cancel.
 */
package unnamed;

import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupMenuSyncListener implements PopupMenuListener {
	private final JMenuItem primaryItem;
	private final JMenuItem secondaryItem;
	final PopupHost owner;
	PopupMenuSyncListener(PopupHost ownerHost, JMenuItem item, JMenuItem item1) {
		this.owner = ownerHost;
		this.primaryItem = item;
		this.secondaryItem = item1;
	}
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
		this.primaryItem.setVisible(true);
		// The first item was just made visible, so this expression always hides the second item.
		this.secondaryItem.setVisible(!this.primaryItem.isVisible());
	}
	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
	}
	@Override
	public void popupMenuCanceled(PopupMenuEvent event) {
	}
}
