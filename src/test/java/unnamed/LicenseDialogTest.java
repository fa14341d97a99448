/*
 * Loads a licence from a plain-text file into a fresh session and opens the licence dialog on the
 * event thread. It checks that one of the dialog's text fields marks the licence invalid. It then
 * runs ActivateTask on the dialog and waits for its result, which must be false with nothing
 * activated.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The licence dialog shows a loaded licence as refused, and activating it fails. */
class LicenseDialogTest {

	@Test
	void dialogShowsLoadedLicenceRefusedAndActivationFails(@TempDir Path dir) throws Exception {
		Path file = Files.writeString(dir.resolve("licence"), "a licence text");
		AppSession session = new AppSession();
		session.setLicence(new Helper(session, ProductType.MYSURVEYAPPLICATION, file.toString(), true));

		LicenseDialog[] dialog = new LicenseDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new LicenseDialog(null, session);
			// refresh fills the dialog's fields from the session's licence before texts reads
			// them.
			dialog[0].refresh();
		});
		assertFalse(dialog[0].license.isLicenseValid());
		assertTrue(texts(dialog[0]).stream().anyMatch(text -> text.startsWith("LICENSE_INVALID")));

		ActivateTask activation = new ActivateTask(dialog[0]);
		activation.execute();
		// get waits for the task's result before the activation state is checked.
		assertEquals(Boolean.FALSE, activation.get());
		assertFalse(dialog[0].license.isLicenseActivated());
		assertFalse(LicenseDialog.isActivated());
	}

	/**
	 * Walks the component tree depth first and collects each JTextField's text. Text fields are
	 * not searched inside, while every other container is.
	 */
	private static List<String> texts(Container container) {
		List<String> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (c instanceof JTextField field) {
				found.add(field.getText());
			} else if (c instanceof Container inner) {
				found.addAll(texts(inner));
			}
		}
		return found;
	}
}
