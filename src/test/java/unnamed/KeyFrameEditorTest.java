/*
 * Opens two Tools windows on a project whose only take moves a box placed at (2, 3, 4), and drives
 * them as a user would, on the Swing thread. The first test makes a key frame for the box, reads
 * it from the editor's table, and removes it with a right click that a registered answer confirms.
 * The second lists the box's track in the objects frame and opens its path's points. Both note the
 * windows that are open before they start and close every new one at the end.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The key-frame editor (Tools > Key frames): a new node's key frame made for a scene object of the document; the objects frame (Tools > Objects). */
class KeyFrameEditorTest {

	@TempDir
	Path data;

	@Test
	void aKeyFrameIsMadeForTheChosenObjectAndListed() throws Exception {
		final java.util.List<java.awt.Window> before = java.util.List.of(java.awt.Window.getWindows());
		openWithATrackOfABox("Key frames", null);
		final java.util.List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<>();
		final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions thrown on any thread during the clicks are collected instead of printed. The
		// old handler is set back afterwards, once the Swing thread has run the test's block.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
		SwingUtilities.invokeAndWait(() -> {
			final NodeFrameEditor editor = (NodeFrameEditor) java.util.Arrays.stream(java.awt.Window.getWindows())
					.filter(w -> w instanceof NodeFrameEditor && w.isShowing()).findFirst().orElseThrow();
			final PositionPanel panel = UserActions.all(editor.getContentPane(), PositionPanel.class).get(0);
			UserActions.all(panel, javax.swing.JTextField.class).forEach(field -> field.setText("")); // cleared to type anew
			UserActions.all(panel, JComboBox.class).get(0).setSelectedItem("box");
			// The last button of the panel's parent adds the frame; the new row's first cell is
			// "1", and cell 6 holds the box's position.
			UserActions.all(panel.getParent(), JButton.class).getLast().doClick();
			assertEquals(1, editor.tableModel.getRowCount());
			assertEquals("1", editor.tableModel.getValueAt(0, 0));
			assertEquals("2.0 3.0 4.0", editor.tableModel.getValueAt(0, 6), "the frame puts the box where it stands");
			editor.table.clearSelection();
			final java.awt.Rectangle name = editor.table.getCellRect(0, 0, true);
			// The YES answer is registered before the press, so the confirmation the press brings
			// up is accepted.
			UserActions.answer(javax.swing.JOptionPane.YES_OPTION, dialog -> { });
			// The table's ViewTableMouseHandler is called directly with a button-3 press five
			// pixels inside the name cell, as a right click there would be.
			java.util.Arrays.stream(editor.table.getMouseListeners()).filter(ViewTableMouseHandler.class::isInstance).findFirst()
					.orElseThrow().mousePressed(new java.awt.event.MouseEvent(editor.table, java.awt.event.MouseEvent.MOUSE_PRESSED,
							0, 0, name.x + 5, name.y + 5, 1, true, java.awt.event.MouseEvent.BUTTON3));
			assertEquals(0, editor.tableModel.getRowCount(), "a right click on its name removes it once confirmed");
		});
		SwingUtilities.invokeAndWait(() -> Thread.setDefaultUncaughtExceptionHandler(handler));
		assertEquals(java.util.List.of(), thrown, "empty coordinate fields are no error");
		UserActions.closeNew(before);
	}

	@Test
	void theObjectsFrameListsEachTrackAndOpensItsPath() throws Exception {
		final java.util.List<java.awt.Window> before = java.util.List.of(java.awt.Window.getWindows());
		final NamedItem route = new NamedItem();
		route.setName("route");
		// The route carries one point, so the point list opened from it later shows exactly one
		// row.
		route.addSatellite(0, new geometry.Vector3(1, 2, 3), 0, null, null, 1000, "start");
		openWithATrackOfABox("Objects", route);
		SwingUtilities.invokeAndWait(() -> {
			final ObjectEditorFrame objects = (ObjectEditorFrame) java.util.Arrays.stream(java.awt.Window.getWindows())
					.filter(w -> w instanceof ObjectEditorFrame && w.isShowing()).findFirst().orElseThrow();
			assertEquals(java.util.List.of(1, "box", "route"), java.util.List.of(objects.table.getValueAt(0, 0),
					objects.table.getValueAt(0, 1), objects.table.getValueAt(0, 2)));
			final java.awt.Rectangle path = objects.table.getCellRect(0, 2, true); // with no row selected
			// The table's last mouse listener gets the right click, five pixels inside the path
			// cell of row 0.
			objects.table.getMouseListeners()[objects.table.getMouseListeners().length - 1].mousePressed(
					new java.awt.event.MouseEvent(objects.table, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, path.x + 5,
							path.y + 5, 1, true, java.awt.event.MouseEvent.BUTTON3));
			final TrackListFrame points = (TrackListFrame) java.util.Arrays.stream(java.awt.Window.getWindows())
					.filter(w -> w instanceof TrackListFrame && w.isShowing()).findFirst().orElseThrow();
			assertEquals(1, UserActions.all(points.getContentPane(), javax.swing.JTable.class).get(0).getRowCount(),
					"a right click on the path lists its point");
		});
		UserActions.closeNew(before);
	}

	/** Opens Tools > {@code entry} on a document whose take moves a box (at 2, 3, 4) along {@code path}. */
	private void openWithATrackOfABox(String entry, NamedItem path) throws Exception {
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		// Each call builds a new AppContext on a project in the test's own temporary folder, then
		// reaches the main frame through MainWindow3.getInstance.
		new AppContext().run(AppSession.getInstance(), AppProject.create(Files.createDirectories(data.resolve("p")), true),
				Map.of());
		final MainWindow3 frame = MainWindow3.getInstance();
		final Category box = new Category("box");
		final geometry.Matrix4 place = new geometry.Matrix4();
		place.setIdentity();
		// The box's transform is the identity moved to (2, 3, 4), which the key frame later shows
		// as "2.0 3.0 4.0".
		place.setTranslation(new geometry.Vector3(2, 3, 4));
		box.setTransform(place, null, false, false, true);
		final Employee take = new Employee("take");
		final Track track = new Track(take);
		track.setElement(box);
		track.setPath(path);
		take.getItems().add(track);
		// The track ties the box and the path to the take, and the take is handed to the main
		// frame's controller before any menu is clicked.
		frame.getController().addEmployee(take);
		SwingUtilities.invokeAndWait(() -> {
			// Menu 2 of the main frame's bar is searched by item text. getItem gives null for
			// separators, so those are skipped, and every matching item is clicked.
			final JMenu tools = frame.getJMenuBar().getMenu(2);
			for (int i = 0; i < tools.getItemCount(); i++) {
				final JMenuItem item = tools.getItem(i);
				if (item != null && item.getText().equals(entry)) {
					item.doClick();
				}
			}
		});
	}
}
