/*
 * Adds the owner's extended panel to its record group panel when the checkbox that fired the event
 * is selected, and removes it otherwise.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/** The records frame's toggle: shows its extended section while it is on. */
class ToggleListener implements ActionListener {

	final SettingsPanel owner;

	ToggleListener(SettingsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event source must be a JCheckBox, or the cast throws ClassCastException.
		if (((JCheckBox) e.getSource()).isSelected()) {
			owner.recordGroupPanel.add(owner.extendedPanel);
		} else {
			owner.recordGroupPanel.remove(owner.extendedPanel);
		}
		// Adding or removing a child does not re-lay out the container; revalidate recomputes the
		// layout and repaint redraws the area that changed.
		owner.recordGroupPanel.revalidate();
		owner.recordGroupPanel.repaint();
	}
}
