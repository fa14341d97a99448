/*
 * Runs the application on a project that holds a MYP launch file, waits for the 3D view to show,
 * adds one shape to the scene, and opens the picker from the third menu. The mouse is pressed at
 * two points near the view's centre. The tool's value must equal the normalised vector between the
 * two picked points in display coordinates, and the tool's last button must reverse it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import geometry.Point32;
import geometry.Vector3;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The direction picker (Tools > Direction picker): two points clicked on an item of the 3D view give the direction. */
class DirectionPickerTest {

	@TempDir
	Path data;

	@Test
	void twoPointsClickedInTheViewGiveTheDirectionAndItsReverse() throws Exception {
		final List<java.awt.Window> before = List.of(java.awt.Window.getWindows());
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		final AppContext app = new AppContext();
		app.initialize();
		final Path folder = Files.createDirectories(data.resolve("project"));
		Files.writeString(folder.resolve(LaunchTarget.MYP.getFileName()), "");
		app.run(AppSession.getInstance(), AppProject.create(folder, true), Map.of());
		final MainWindow3 frame = MainWindow3.getInstance();
		final Reference3D view = frame.getRenderer();
		// The view must be showing before sizes and picks are read; the loop polls for that.
		while (!view.isShowing()) {
			Thread.sleep(50);
		}
		// A shape is added so that the picks near the centre have an item to hit.
		SwingUtilities.invokeAndWait(() -> frame.addSceneItem(new ShapeElement(), 0.6, 0.4, 0.3));
		SwingUtilities.invokeAndWait(() -> {
			final JMenu tools = frame.getJMenuBar().getMenu(2);
			for (int i = 0; i < tools.getItemCount(); i++) {
				// Items are matched by their label, and null entries such as separators are
				// skipped.
				if (tools.getItem(i) != null && tools.getItem(i).getText().equals("Direction picker")) {
					tools.getItem(i).doClick();
				}
			}
			final PickerToolPanel field = UserActions.all(java.util.Arrays.stream(java.awt.Window.getWindows())
					.filter(w -> w.isShowing() && w instanceof javax.swing.JDialog).findFirst().orElseThrow(),
					PickerToolPanel.class).get(0);
			final List<JButton> buttons = UserActions.all(field, JButton.class);
			// The third-to-last button of the picker panel starts picking, so the two presses that
			// follow are taken as its points.
			buttons.get(buttons.size() - 3).doClick();
			final int x = view.getViewSize().width / 2 + 3;
			final int y = view.getViewSize().height / 2 + 3;
			// The expected points are picked from the view at the same pixels the presses use, so
			// the test does not depend on where the shape lands on screen.
			final Point32 from = view.pick(x, y, null, true, false, 0, false).getPoint();
			final Point32 to = view.pick(x + 8, y + 4, null, true, false, 0, false).getPoint();
			// press calls each canvas listener directly, so the picks happen synchronously inside
			// this event-thread task.
			press(view, x, y);
			press(view, x + 8, y + 4);
			// The expected direction is to minus from, normalised, then converted the same way the
			// field shows its values.
			final Vector3 expected = new Vector3(to);
			expected.sub(from);
			expected.normalize();
			final Vector3 shown = Coordinates.toDisplay(expected.x, expected.y, expected.z);
			assertEquals(shown.x, field.getValue().x, 1e-5);
			assertEquals(shown.y, field.getValue().y, 1e-5);
			assertEquals(shown.z, field.getValue().z, 1e-5);
			assertFalse(PositionField.isPicking(), "the tool ends with its second point");
			// The last button reverses the direction; only x is checked, for its negated value.
			buttons.getLast().doClick();
			assertEquals(-shown.x, field.getValue().x, 1e-5, "reversed");
		});
		UserActions.closeNew(before);
	}

	/**
	 * Sends a single-click mouse press with no modifiers straight to every mouse listener on the
	 * view's canvas.
	 */
	private static void press(Reference3D view, int x, int y) {
		for (java.awt.event.MouseListener listener : view.getCanvas().getMouseListeners()) {
			listener.mousePressed(new MouseEvent(view.getCanvas(), MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
		}
	}
}
