/*
 * On every resize, recomputes the timeline view's preferred size and then asks for a repaint, so
 * its drawing follows the new bounds.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays the timeline out again when it is resized. */
class ComponentResizeAdapter extends ComponentAdapter {
	private final TimelineView view;

	ComponentResizeAdapter(TimelineView view) {
		this.view = view;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		view.updatePreferredSize();
		view.repaint();
	}
}
