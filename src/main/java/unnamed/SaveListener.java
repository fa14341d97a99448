/*
 * When the save action fires, copies the owner's name field text onto the owner's item and then
 * disposes the owner, so the name takes effect only on save.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Keeps the name entered in the records frame as its item's name, then closes the frame. */
class SaveListener implements ActionListener {

	final SettingsPanel owner;

	SaveListener(SettingsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.item.setName(owner.nameField.getText());
		owner.dispose();
	}
}
