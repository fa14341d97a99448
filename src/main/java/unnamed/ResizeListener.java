/*
 * Revalidates the import controller's table on every resize of the dialog, so the table lays
 * itself out for the new size; the controller is fetched anew each time.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays the sync import's table out again when its dialog is resized. */
class ResizeListener extends ComponentAdapter {
	private final ImportDialog2 dialog;

	ResizeListener(ImportDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		dialog.getController().table.revalidate();
	}
}
