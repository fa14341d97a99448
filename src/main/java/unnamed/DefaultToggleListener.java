/*
 * When the owner's default check is selected, the button panel leaves the top panel; otherwise it
 * is added back.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/** The records frame's default check: while it is off, the buttons that show and hide its extended section are offered. */
class DefaultToggleListener implements ActionListener {

	final SettingsPanel owner;
	private final JPanel buttons;

	DefaultToggleListener(SettingsPanel owner, JPanel buttons) {
		this.owner = owner;
		this.buttons = buttons;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (owner.defaultCheck.isSelected()) {
			owner.topPanel.remove(buttons);
		} else {
			owner.topPanel.add(buttons);
		}
		// Swing does not lay out or repaint a container after add or remove by itself, so these
		// two calls make the change appear.
		owner.topPanel.revalidate();
		owner.topPanel.repaint();
	}
}
