/*
 * Starts the application on a fresh project in a temporary data directory, builds the content
 * panel, and drives its axis toggles on the event thread. At most two of the red, green and blue
 * toggles can be on. With red and green on, blue is disabled; turning red off stores that choice
 * in Preferences and enables blue.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The element editor's content panel behind the licence check: its axis toggles and coordinate systems. */
class ContentPanelTest {

	/**
	 * Static, so one directory serves the whole class; it is also set as the data directory
	 * property.
	 */
	@TempDir
	static Path data;

	@Test
	void twoAxesAtMostAndTheProjectsCoordinateSystemToChooseFrom() throws Exception {
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		final AppContext app = new AppContext();
		app.initialize();
		app.run(AppSession.getInstance(), AppProject.create(Files.createDirectories(data.resolve("site")), true), Map.of());
		final ContentPanel content = new ContentPanel(app);
		final ColorLabelPanel axes = content.getDetailPanel();
		// Loading the combo and refreshing the toggles touch Swing components, so both run on the
		// event thread.
		SwingUtilities.invokeAndWait(() -> {
			axes.loadCombo(app);
			axes.refreshState();
		});
		assertEquals("site", axes.labelCombo.getItemAt(0).getName());
		assertTrue(axes.getRedToggle().isSelected() && axes.getGreenToggle().isSelected());
		assertFalse(axes.getBlueToggle().isEnabled(), "a third axis cannot join two");
		SwingUtilities.invokeAndWait(axes.getRedToggle()::doClick);
		assertFalse(Preferences.getInstance().isRedEnabled());
		assertTrue(axes.getBlueToggle().isEnabled());
		// Red is turned back on, leaving the shared Preferences as they were found, and the main
		// window opened by run is disposed.
		SwingUtilities.invokeAndWait(() -> {
			axes.getRedToggle().doClick();
			MainWindow3.getInstance().dispose();
		});
	}
}
