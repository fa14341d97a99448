/*
 * Routes the window's close button to the dialog's cancel, so closing the window behaves the same
 * as cancelling.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the edition chooser's window cancels it, keeping the edition it was opened with. */
public class CloseHandler extends WindowAdapter {
	private final ReportDialog dialog;
	private final EdfMode mode;

	public CloseHandler(ReportDialog dialog, EdfMode mode) {
		this.dialog = dialog;
		this.mode = mode;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.cancel();
	}
}
