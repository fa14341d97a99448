/*
 * Runs the licence's activate call off the event thread. Then done, which runs on the event
 * thread, refreshes the dialog, updates the status and enables or disables the continue button.
 */
package unnamed;

import javax.swing.SwingWorker;

/** Activates the licence of a LicenseDialog in the background, then shows the outcome in the dialog. */
public class ActivateTask extends SwingWorker<Boolean, Void> {
	private final LicenseDialog dialog;

	public ActivateTask(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected Boolean doInBackground() {
		return dialog.license.activate();
	}

	@Override
	protected void done() {
		dialog.refresh();
		// The status shows a blank when the licence is activated, and the licence's last error
		// otherwise.
		dialog.statusLabel.setText(dialog.license.isLicenseActivated() ? " " : dialog.license.getLastError());
		dialog.continueButton.setEnabled(!dialog.license.isContinueDisabled());
	}
}
