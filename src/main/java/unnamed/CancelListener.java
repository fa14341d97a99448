/*
 * A button listener that only disposes of the settings panel it was built with; nothing is saved
 * or checked before the window goes.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes the records frame without keeping its changes. */
class CancelListener implements ActionListener {

	final SettingsPanel owner;

	CancelListener(SettingsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.dispose();
	}
}
