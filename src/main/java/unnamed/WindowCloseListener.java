package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** What closing a dialog's window does: for the password prompt, what its Cancel button does. */
public class WindowCloseListener extends WindowAdapter {
	private final Runnable onClose;

	public WindowCloseListener(PasswordDialog dialog) {
		this.onClose = () -> {
			dialog.passwordField.setText("");
			dialog.close();
		};
	}

	@Override
	public void windowClosing(WindowEvent e) {
		onClose.run();
	}
}
