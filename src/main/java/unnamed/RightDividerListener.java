/*
 * Unselects the app's main toggle and swaps which divider button shows: the right one hides and
 * the left one appears; only the owner is kept from the constructor.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** The split pane's right divider button: shows the side panels again. */
class RightDividerListener implements ActionListener {

	final MainToolBar owner;

	RightDividerListener(MainToolBar owner, MainWindow3 frame, String key, JButton button) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.app.setMainToggleSelected(false);
		owner.rightDividerButton.setVisible(false);
		owner.leftDividerButton.setVisible(true);
	}
}
