/*
 * Builds a new popup on every click, holding copies of the frame's menu-bar menus, and shows it
 * just below the button. A copied item forwards its click to the original item, so the original's
 * own listeners do the work.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;

/** The main tool bar's action button: shows the main frame's menus as a popup below the button. */
class ActionButtonListener implements ActionListener {

	final MainToolBar owner;
	private final MainWindow3 frame;
	private final JButton button;

	ActionButtonListener(MainToolBar owner, MainWindow3 frame, String key, JButton button) {
		this.owner = owner;
		this.frame = frame;
		this.button = button;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// With no frame or no menu bar there is nothing to copy, so the click does nothing.
		final JMenuBar bar = frame == null ? null : frame.getJMenuBar();
		if (bar == null) {
			return;
		}
		final JPopupMenu popup = new JPopupMenu();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			final JMenu menu = bar.getMenu(i);
			final JMenu copy = new JMenu(menu.getText());
			// Copies go one level deep, and anything that is not a menu item, such as a separator,
			// is left out. A nested menu becomes a plain item that clicks the original menu.
			for (java.awt.Component item : menu.getMenuComponents()) {
				if (item instanceof javax.swing.JMenuItem entry) {
					final javax.swing.JMenuItem copied = new javax.swing.JMenuItem(entry.getText());
					// Forwarding through doClick keeps the popup in step with the menu bar's
					// current actions without copying any listeners.
					copied.addActionListener(_ -> entry.doClick());
					copy.add(copied);
				}
			}
			popup.add(copy);
		}
		popup.show(button, 0, button.getHeight());
	}
}
