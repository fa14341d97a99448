/*
 * Adds the date panel to the form's group panel when the box is ticked and takes it out when the
 * box is cleared.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/** The "approved" box of the absence form: while it is ticked the form shows the date buttons. */
class CheckBoxHandler implements ActionListener {
	private final RecordFrame owner;
	private final JPanel datePanel;

	CheckBoxHandler(RecordFrame owner, JPanel datePanel) {
		this.owner = owner;
		this.datePanel = datePanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (((JCheckBox) e.getSource()).isSelected()) {
			owner.recordGroupPanel.add(datePanel);
		} else {
			owner.recordGroupPanel.remove(datePanel);
		}
		// Swing does not lay out and paint again by itself after an add or remove; without these
		// two calls the change would not show.
		owner.recordGroupPanel.revalidate();
		owner.recordGroupPanel.repaint();
	}
}
