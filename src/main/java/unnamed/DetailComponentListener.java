/*
 * Ties the panel's refresh to its shown and resized events, so its content follows its current
 * size; hidden and moved events are ignored.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Builds a summary panel's content again when it is shown or resized. */
class DetailComponentListener extends ComponentAdapter {

	private final DetailPanel panel;

	DetailComponentListener(DetailPanel panel) {
		this.panel = panel;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		panel.refresh();
	}

	@Override
	public void componentResized(ComponentEvent e) {
		panel.refresh();
	}
}
