/*
 * Action listener that makes the owner's extendedPanel visible; it only ever shows the panel and
 * never hides it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shows the records frame's extended section. */
class ShowPanelListener implements ActionListener {

	final SettingsPanel owner;

	ShowPanelListener(SettingsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.extendedPanel.setVisible(true);
	}
}
