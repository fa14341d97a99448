/*
 * On each key release, marks the owner dialog as changed and its second path as changed, then
 * checks the paths again.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** A key typed into the preferences dialog's exchange path field: the dialog has changed and checks its paths again. */
class OutKeyListener extends KeyAdapter {

	private final SettingsDialog2 owner;

	OutKeyListener(SettingsDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// The flags are set before refreshValidation, so the check sees them.
		owner.changed = true;
		owner.secondPathChanged = true;
		owner.refreshValidation();
	}
}
