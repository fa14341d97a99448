/*
 * Reads the panel's combo box selection and makes it the project's current coordinate system.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Makes the coordinate system chosen in a colour label panel's combo box the project's current one. */
class ComboActionListener implements ActionListener {

	private final ColorLabelPanel panel;

	ComboActionListener(ColorLabelPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A selection that is not a coordinate system, including null from an empty combo, is
		// ignored.
		if (panel.labelCombo.getSelectedItem() instanceof CoordinateSystem system) {
			AppContext2.getInstance().setCurrent(system);
		}
	}
}
