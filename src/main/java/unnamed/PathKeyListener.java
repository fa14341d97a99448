/*
 * Binds one update at construction, either PathChooserPanel.update or
 * ImportDialog.updateImportEnabled, and runs it on every key release.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** A path typed into the chooser's field is checked as it is typed. */
class PathKeyListener extends KeyAdapter {

	private final Runnable update;

	PathKeyListener(PathChooserPanel panel) {
		this.update = panel::update;
	}

	/** In the import dialog, a typed path enables its import button or not. */
	PathKeyListener(ImportDialog dialog) {
		this.update = dialog::updateImportEnabled;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Runs for any released key, such as arrows and shift, not only for keys that edit the
		// text.
		update.run();
	}
}
