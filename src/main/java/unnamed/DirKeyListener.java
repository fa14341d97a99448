/*
 * Every key release in the field marks the dialog changed and its third path changed, then calls
 * refreshValidation; keys that change no text, such as arrows, do this too.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** A key typed into the preferences dialog's default path field: the dialog has changed and checks its paths again. */
class DirKeyListener extends KeyAdapter {

	private final SettingsDialog2 owner;

	DirKeyListener(SettingsDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.changed = true;
		owner.thirdPathChanged = true;
		owner.refreshValidation();
	}
}
