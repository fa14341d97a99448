package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** A path typed into the chooser's field is checked as it is typed. */
class PathKeyListener extends KeyAdapter {

	private final PathChooserPanel panel;

	PathKeyListener(PathChooserPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		panel.update();
	}
}
