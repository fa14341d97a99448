/*
 * On a closing request it writes CANCEL into the conflict dialog's result field; it does not close
 * or dispose the window itself.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the copy conflict dialog's window (or Escape) cancels the copy. */
class WindowCloseListener4 extends WindowAdapter {

	private final ConfirmDialog2 dialog;

	WindowCloseListener4(ConfirmDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.result = ConflictChoice.CANCEL;
	}
}
