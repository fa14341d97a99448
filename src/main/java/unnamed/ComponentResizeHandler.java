/*
 * Grows the recording dialog back to its minimum size whenever a resize leaves it smaller in
 * either direction.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Keeps the recording dialog at least as large as its content needs. */
class ComponentResizeHandler extends ComponentAdapter {
	private final RecordDialog dialog;

	ComponentResizeHandler(RecordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		final Dimension needed = dialog.getMinimumSize();
		// Only a short side is raised: a minimum of 400 by 300 and a drag to 350 by 500 give 400
		// by 500.
		if (dialog.getWidth() < needed.width || dialog.getHeight() < needed.height) {
			dialog.setSize(Math.max(dialog.getWidth(), needed.width), Math.max(dialog.getHeight(), needed.height));
		}
	}
}
