/*
 * Checks the licence rules when no valid licence is available. Helper refuses a typed key,
 * LicenseManager refuses licence text, the key dialog confirms only after a key is typed, and the
 * edition chooser keeps its mode until it is confirmed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.license4j.ValidationStatus;

/** Rules the licence dialogs rest on: keys, editions and passwords. */
class LicenseRulesTest {

	@Test
	void enteredKeyIsRefusedAndLeavesNoLicence() {
		// A fresh session with no licence file, so the first check fails before any key is tried.
		Helper helper = new Helper(new AppSession(), ProductType.MYSURVEYAPPLICATION);
		assertFalse(helper.check(false));
		assertFalse(helper.applyKey("ABCD-1234"));
		// The error is reported by the validation status's name.
		assertEquals("LICENSE_INVALID", helper.getLastError());
		assertFalse(helper.isLoaded());
	}

	@Test
	void licenceManagerRefusesLicenceText() {
		LicenseManager manager = new LicenseManager(ProductType.MYSURVEYPROJECT);
		assertEquals(ValidationStatus.LICENSE_INVALID, manager.loadLicenseFromString(" a licence ").getValidationStatus());
		// Blank text gives null rather than a licence with a status, unlike the non-blank text
		// above.
		assertNull(manager.loadLicenseFromString("  "));
		assertEquals("", manager.getUserField(UserField.USER_NAME));
	}

	@Test
	void keyDialogConfirmsOnlyATypedKey() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			KeyEntryDialog dialog = new KeyEntryDialog(null);
			assertFalse(dialog.confirmButton.isEnabled());
			// Typing into the field is expected to enable the confirm button, since a click on a
			// disabled button does nothing.
			dialog.getEnteredKey.setText("KEY-1");
			dialog.confirmButton.doClick();
			assertEquals(JOptionPane.OK_OPTION, dialog.getResult());
			assertEquals("KEY-1", dialog.getEnteredKey());
		});
	}

	@Test
	void editionChooserTakesTheChosenEditionOnlyOnConfirm() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ReportDialog chooser = new ReportDialog(null, EdfMode.UNDEFINED);
			chooser.advancedRadio.setSelected(true);
			chooser.cancel();
			// Cancelling gives result 2 and leaves the mode UNDEFINED even though the advanced
			// option is selected. The default button then gives 0 and takes EDFAVANCEE from that
			// same selection.
			assertEquals(2, chooser.getResult());
			assertEquals(EdfMode.UNDEFINED, chooser.getMode());
			chooser.getRootPane().getDefaultButton().doClick();
			assertEquals(0, chooser.getResult());
			assertEquals(EdfMode.EDFAVANCEE, chooser.getMode());
		});
	}
}
