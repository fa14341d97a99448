/*
 * Runs the FilterPanel's applyFilter on every Enter press. Other keys fall through to KeyAdapter's
 * empty handlers.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Applies the filter panel's search when Enter is pressed in its search field. */
class SearchKeyListener extends KeyAdapter {

	private final FilterPanel panel;

	SearchKeyListener(FilterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			panel.applyFilter();
		}
	}
}
