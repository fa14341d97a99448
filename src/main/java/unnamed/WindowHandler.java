/*
 * Sends a closing request on the licence dialog to its closeDialog method, so closing the window
 * and the dialog's own close both end in one method.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the licence dialog's window closes it as its Escape key does. */
public class WindowHandler extends WindowAdapter {
	private final LicenseDialog dialog;

	public WindowHandler(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.closeDialog();
	}
}
