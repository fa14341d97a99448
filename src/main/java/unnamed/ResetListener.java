/*
 * Resets the settings panel's fields when the action fires, reaching into the owner's components
 * directly, so they must exist before the first event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The records frame's reset: its columns field empty, the first other item chosen, the default on. */
class ResetListener implements ActionListener {

	final SettingsPanel owner;

	ResetListener(SettingsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.columnsField.setText("");
		// An empty combo would reject index 0 with an exception, so it is left alone.
		if (owner.nameCombo.getItemCount() > 0) {
			owner.nameCombo.setSelectedIndex(0);
		}
		if (!owner.defaultCheck.isSelected()) {
			// doClick rather than setSelected, so the checkbox's own listeners run as they would
			// for a user click.
			owner.defaultCheck.doClick();
		}
	}
}
