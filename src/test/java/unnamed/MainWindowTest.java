/*
 * Boots a full application context on a temporary data folder and a fresh project. It then
 * attaches a progress window to the context's progress target and opens the popup. The popup's
 * list panel must hold a label that joins the title with the progress as a percentage. Choosing
 * another key in the popup's combo box must leave no visible label. All Swing work goes through
 * invokeAndWait, so each assertion sees the finished result of the event-dispatch thread.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** MainWindow's import, behind the licence check: its progress is listed in the progress area's popup. */
class MainWindowTest {

	@TempDir
	static Path data;

	@Test
	void theImportsProgressIsListedAndFilteredByItsKeys() throws Exception {
		// The property is set before the context is created, so anything read while building or
		// initializing the context already sees the temporary folder.
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		final AppContext app = new AppContext();
		app.initialize();
		app.run(AppSession.getInstance(), AppProject.create(Files.createDirectories(data.resolve("p")), true), Map.of());
		final ProgressTarget target = app.getProgressTarget();
		final ProgressWindow progress = new ProgressWindow(target);
		progress.setTitle("import");
		// A progress of 0.5 appears as 50%, after the title, in the label checked below: "import
		// 50%".
		progress.setProgress(0.5f);
		SwingUtilities.invokeAndWait(() -> {
			progress.setVisible(true);
			target.attach(progress);
			target.showPopup();
		});
		// The first child of the popup is cast directly, so a popup with a different layout fails
		// with a ClassCastException rather than a failed assertion.
		final ComboPopupContent content = (ComboPopupContent) target.activePopup.getComponent(0);
		assertTrue(Arrays.stream(content.getListPanel().getComponents())
				.anyMatch(c -> c instanceof JLabel label && label.getText().equals("import 50%")));
		SwingUtilities.invokeAndWait(() -> content.getComboBox().setSelectedItem("other"));
		assertEquals(0, Arrays.stream(content.getListPanel().getComponents()).filter(Component::isVisible)
				.filter(JLabel.class::isInstance).count());
		// The progress window is detached before it is disposed, and the MainWindow3 instance is
		// disposed as well.
		SwingUtilities.invokeAndWait(() -> {
			target.detach(progress);
			progress.dispose();
			MainWindow3.getInstance().dispose();
		});
	}
}
