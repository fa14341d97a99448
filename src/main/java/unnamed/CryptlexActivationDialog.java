/*
 * Passes every argument unchanged to ContactDialog and adds no behaviour, so it only gives this
 * licence type's dialog its own class.
 */
package unnamed;

import javax.swing.JDialog;

/** The contact/activation dialog for a licence of the other licence system (LicenseType.CRYPTLEX). */
public class CryptlexActivationDialog extends ContactDialog {
	private static final long serialVersionUID = 1L;

	public CryptlexActivationDialog(JDialog parent, boolean activate, String applicationId, String hardwareId, Helper helper) {
		super(parent, activate, applicationId, hardwareId, helper);
	}
}
