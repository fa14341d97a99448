/*
 * Hides the settings panel's extended section on every action; nothing here shows it again.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Hides the records frame's extended section. */
class HidePanelListener implements ActionListener {

	final SettingsPanel owner;

	HidePanelListener(SettingsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.extendedPanel.setVisible(false);
	}
}
