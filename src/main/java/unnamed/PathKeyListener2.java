/*
 * On every key release, selects the panel's custom button and then refreshes the panel, so the
 * refresh already sees the custom choice.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** A path typed into the selector's field is a custom path: it is checked as it is typed. */
class PathKeyListener2 extends KeyAdapter {

	private final PathSelectorPanel panel;

	PathKeyListener2(PathSelectorPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		panel.customButton.setSelected(true);
		panel.refresh();
	}
}
