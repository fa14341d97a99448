/*
 * Runs the scene builder dialog's validation each time focus leaves a field it is attached to.
 */
package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/** Checks the scene builder's inputs when a field is left: its start button is enabled only when they are whole. */
public class InputCheck extends InputVerifier {

	private final MainDialog dialog;

	public InputCheck(MainDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean verify(JComponent input) {
		dialog.validateInputs();
		// Always true, so focus may always leave the field; the check only refreshes the dialog's
		// state.
		return true;
	}
}
