/*
 * Refreshes the licence dialog each time AWT reports it shown, so every showing reflects the
 * current state and not the state when the handler was made.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Shows the licence state each time the licence dialog is shown. */
public class ComponentHandler extends ComponentAdapter {
	private final LicenseDialog dialog;

	public ComponentHandler(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		dialog.refresh();
	}
}
