/*
 * Handles a click on the left divider button. It marks the application's main toggle as selected
 * and swaps which divider button is visible, so only the right one remains shown.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** The split pane's left divider button: hides the side panels, as the panel toggle does. */
class LeftDividerListener implements ActionListener {

	/**
	 * The listener reaches the application and both divider buttons through this toolbar.
	 */
	final MainToolBar owner;

	LeftDividerListener(MainToolBar owner, MainWindow3 frame, String key, JButton button) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.app.setMainToggleSelected(true);
		owner.leftDividerButton.setVisible(false);
		owner.rightDividerButton.setVisible(true);
	}
}
