/*
 * Calls the dialog's loadSettings on every show, so its fields are filled afresh each time rather
 * than once at construction.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Shows the settings dialog with the values that its settings hold. */
class DialogListener extends ComponentAdapter {

	private final SettingsDialog owner;

	DialogListener(SettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent event) {
		owner.loadSettings();
	}
}
