/*
 * Starts the application on a temporary folder, builds a stepper panel directly and clicks its
 * first toggle button twice on the event thread. The checks expect the static locked flag to be
 * set by the first click and cleared by the second. Because locked is static it is shared by every
 * stepper and test, and the second click leaves it false again. The main frame is disposed at the
 * end.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The stepper, as the floating popup builds it behind the licence check. */
class StepperPanelTest {

	@TempDir
	static Path data;

	@Test
	void theLockToggleLocksAndFreesTheSteps() throws Exception {
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		final AppContext app = new AppContext();
		app.initialize();
		app.run(AppSession.getInstance(), AppProject.create(Files.createDirectories(data.resolve("p")), true), Map.of());
		// Built on the test thread; only the clicks are run on the event thread.
		final StepperPanel stepper = new StepperPanel(app, "", 0, 1, PopupHandler.TRANSLATE);
		final JToggleButton lock = find(stepper, JToggleButton.class);
		SwingUtilities.invokeAndWait(lock::doClick);
		assertTrue(StepperPanel.locked);
		SwingUtilities.invokeAndWait(lock::doClick);
		assertFalse(StepperPanel.locked);
		SwingUtilities.invokeAndWait(() -> MainWindow3.getInstance().dispose());
	}

	/**
	 * Depth-first search for the first component of the given type, or null; the test takes the
	 * first toggle found to be the lock.
	 */
	private static <T> T find(Container container, Class<T> type) {
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container inner && find(inner, type) != null) {
				return find(inner, type);
			}
		}
		return null;
	}
}
