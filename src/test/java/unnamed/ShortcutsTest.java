/*
 * Starts the full application on a temporary data folder, opens a project and feeds key events
 * straight to the 3D view's canvas. It then checks that each shortcut changed the view or the
 * frame. The type helper dispatches each event synchronously on the event thread, so every
 * assertion reads state after the handler has run. Other main frames are closed first, and this
 * frame is disposed in a finally block, so a failed assertion leaves no frame open to catch later
 * tests' keys.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The global shortcuts of the main frame, behind the licence check: the keys typed in its 3D view reach their actions. */
class ShortcutsTest {

	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards; it becomes the
	 * application's data directory.
	 */
	@TempDir
	Path data;

	/**
	 * The user presses {@code code} (with {@code modifiers}) in {@code component}; with {@code release}, lets it go. The keys are
	 * handed to the component on the event thread, as the focus manager does for the focus owner: under a bare X server the new
	 * frame does not always get the focus, and posted keys then go nowhere.
	 */
	private static void type(Component component, int code, int modifiers, boolean release) throws Exception {
		// invokeAndWait blocks until the pressed and released events have both been dispatched, so
		// the caller sees their effect as soon as this returns.
		SwingUtilities.invokeAndWait(() -> {
			component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED));
			if (release) {
				component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED));
			}
		});
	}

	@Test
	void keysTurnTheViewSwitchItsProjectionAndHideThePanels() throws Exception {
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		final AppContext app = new AppContext();
		app.initialize();
		final Path folder = Files.createDirectories(data.resolve("project"));
		Files.writeString(folder.resolve(LaunchTarget.MYP.getFileName()), "");
		app.run(AppSession.getInstance(), AppProject.create(folder, true), Map.of());
		final Reference3D view = app.getFrame().getRenderer();
		// main frames that earlier tests left open would take the keys first with their own shortcuts
		SwingUtilities.invokeAndWait(() -> java.util.Arrays.stream(java.awt.Window.getWindows())
				.filter(window -> window instanceof MainWindow3 && window != app.getFrame()).forEach(java.awt.Window::dispose));
		try {
			// F2 is expected to set the yaw to exactly 90, within 1e-9.
			type(view.getCanvas(), KeyEvent.VK_F2, 0, true);
			assertEquals(90, view.getYaw(), 1e-9, "F2: the 3D view looks from the right");
			type(view.getCanvas(), KeyEvent.VK_F4, 0, true);
			assertEquals(Projection.ORTHOGRAPHIC, view.getProjection(), "F4: parallel projection");
			// Alt is pressed without a release, so it counts as held while the panel check runs;
			// the release on the next call is what brings the panels back.
			type(view.getCanvas(), KeyEvent.VK_ALT, 0, false);
			assertFalse(app.getFrame().getSideStation().getComponent().isVisible(), "Alt held: the side panels are hidden");
			type(view.getCanvas(), KeyEvent.VK_ALT, 0, true);
			assertTrue(app.getFrame().getSideStation().getComponent().isVisible(), "and shown again when it is let go");
		} finally {
			app.getFrame().dispose();
		}
	}
}
