/*
 * Runs the dialog's onOk when the user asks to close the window, so closing goes through the same
 * step as that method.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the position dialog's window is its cancel: the saved state comes back. */
class DialogWindowListener extends WindowAdapter {

	private final PositionDialog dialog;

	DialogWindowListener(PositionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.onOk();
	}
}
