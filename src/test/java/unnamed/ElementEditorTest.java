package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** MainWindow2's element editor behind the licence check: its tool bar. */
class ElementEditorTest {

	@TempDir
	static Path data;

	static AppContext app;

	@BeforeAll
	static void start() throws Exception {
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		app = new AppContext();
		app.initialize();
		app.run(AppSession.getInstance(), AppProject.create(Files.createDirectories(data.resolve("p")), true), Map.of());
		SwingUtilities.invokeAndWait(() -> MainWindow3.getInstance().dispose());
	}

	@Test
	void theToolBarSetsTheViewTheOrientationAndTheOptions() throws Exception {
		final EditorController editor = new EditorController(null, app, true);
		final List<JRadioButton> radios = find(editor.getComponent(0), JRadioButton.class);
		SwingUtilities.invokeAndWait(() -> {
			radios.get(1).doClick();
			radios.get(3).doClick();
			radios.get(5).doClick();
			radios.get(7).doClick();
		});
		assertEquals(2, editor.getViewMode(), "the orientation choice is made in the 3D view");
		assertEquals(1, editor.getOrientation(), "vertical");
		assertFalse(editor.isDisplayEnabled());
		assertFalse(editor.isHighlightEnabled());
		SwingUtilities.invokeAndWait(() -> radios.get(1).doClick());
		assertEquals(1, editor.getViewMode(), "the fast raster view");
		assertEquals(2, editor.getRasterMode());
	}

	private static <T> List<T> find(Component component, Class<T> type) {
		final List<T> found = new ArrayList<>();
		if (type.isInstance(component)) {
			found.add(type.cast(component));
		}
		if (component instanceof Container container) {
			for (Component child : container.getComponents()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}
}
