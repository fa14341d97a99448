/*
 * Opens two windows at the start: a non-modal information box with help text, and the licence
 * dialog of a session.
 */
package unnamed;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Help and survey windows of the start. */
public final class SurveyLauncher {
	private SurveyLauncher() {
	}

	/** Shows, without blocking, the help on choosing an edition (the key "help.edition"). */
	public static void showHelpDialog(Window owner) {
		// createDialog makes a modal dialog; making it non-modal afterwards lets setVisible return
		// at once.
		JDialog dialog = new JOptionPane(Messages.get("help.edition"), JOptionPane.INFORMATION_MESSAGE).createDialog(owner, "");
		dialog.setModal(false);
		dialog.setVisible(true);
	}

	/**
	 * Shows the licence window of {@code session}, modal, so that the user can activate a licence; nothing
	 * without a screen.
	 */
	public static void showSurveyWindow(Window owner, AppSession session) {
		// Swing cannot create windows without a screen, so the method returns first.
		if (java.awt.GraphicsEnvironment.isHeadless()) {
			return;
		}
		final LicenseDialog dialog = new LicenseDialog(owner, session);
		// The dialog is shown only when it is displayable.
		if (dialog.isDisplayable()) {
			dialog.setVisible(true);
		}
	}
}
