/*
 * Listens to one popup menu and, once the menu starts to hide, removes its owner from the
 * application's key handlers; showing and cancelling the menu do nothing.
 */
package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/** The box editor's popup closed: the editor stops taking the keys. */
class PopupCloseListener implements PopupMenuListener {

	private final OptionsPanel2 owner;

	PopupCloseListener(OptionsPanel2 owner) {
		this.owner = owner;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		// When there is no application instance, there is nothing to remove the owner from, so the
		// call is skipped.
		if (Application.getInstance() != null) {
			Application.getInstance().removeKeyHandler(owner);
		}
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
	}
}
