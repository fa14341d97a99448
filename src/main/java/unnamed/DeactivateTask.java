/*
 * Calls the licence's deactivate off the event thread, then updates the dialog from the licence's
 * state in done, which Swing runs on the event thread.
 */
package unnamed;

import javax.swing.SwingWorker;

/** Deactivates the licence of a LicenseDialog in the background, then shows the outcome in the dialog. */
public class DeactivateTask extends SwingWorker<Boolean, Void> {
	private final LicenseDialog dialog;

	public DeactivateTask(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected Boolean doInBackground() {
		return dialog.license.deactivate();
	}

	@Override
	protected void done() {
		dialog.refresh();
		// An error shows only while the licence still reports itself activated.
		dialog.statusLabel.setText(dialog.license.isLicenseActivated() ? dialog.license.getLastError() : " ");
		dialog.continueButton.setEnabled(!dialog.license.isContinueDisabled());
	}
}
