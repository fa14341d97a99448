/*
 * Forwards every change of the tab pane it is registered on to the dialog, which redraws its tab
 * icons; it keeps no state of its own.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The preferences dialog's tab changed: its tabs' icons show which one is selected. */
class TabChangeListener implements ChangeListener {

	private final SettingsDialog2 owner;

	TabChangeListener(SettingsDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.updateTabIcons();
	}
}
