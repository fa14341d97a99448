/*
 * Turns a dialog's closing request into that dialog's own cancel or close action, picked by the
 * constructor overload and kept as one Runnable.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** What closing a dialog's window does: what its Cancel button does. */
public class WindowCloseListener extends WindowAdapter {
	private final Runnable onClose;

	/**
	 * For the password dialog: the field is emptied before the dialog closes, so no typed text is
	 * left in it.
	 */
	public WindowCloseListener(PasswordDialog dialog) {
		this.onClose = () -> {
			dialog.passwordField.setText("");
			dialog.close();
		};
	}

	/** For the document dialog, what its Cancel button does. */
	public WindowCloseListener(DocumentEditDialog dialog) {
		this.onClose = dialog::cancel;
	}

	/** For the edition table, what its Cancel button does. */
	public WindowCloseListener(TableExportFrame frame) {
		this.onClose = frame::close;
	}

	/** For the sync import, what Escape does: save and close. */
	public WindowCloseListener(ImportDialog2 dialog) {
		this.onClose = dialog::saveAndClose;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		onClose.run();
	}
}
