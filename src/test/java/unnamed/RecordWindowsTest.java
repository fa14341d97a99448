/*
 * Opens the application on a fresh project in a temporary data folder and, on the event thread,
 * drives four record windows from the Tools menu. An absence is typed and added. A scenario row is
 * refused, then added, saved, and removed by a right click. An annotation's text is saved, and a
 * new track's point list is shown empty. Outside the menu it then builds a one-point track and
 * checks the values the point list shows. The entry and shown helpers fail the test with an
 * AssertionError when no menu item or showing window matches.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The record windows, opened from the main frame's Tools menu behind the licence check. */
class RecordWindowsTest {

	@TempDir
	Path data;

	@Test
	void anAbsenceAScenarioAndAnAnnotationAreAddedAndATracksPointsAreListed() throws Exception {
		final java.util.List<java.awt.Window> before = java.util.List.of(java.awt.Window.getWindows());
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		new AppContext().run(AppSession.getInstance(), AppProject.create(Files.createDirectories(data.resolve("p")), true),
				Map.of());
		final MainWindow3 frame = MainWindow3.getInstance();
		final JMenu tools = frame.getJMenuBar().getMenu(2);
		SwingUtilities.invokeAndWait(() -> {
			entry(tools, "Absences").doClick();
			final RecordFrame records = shown(RecordFrame.class);
			records.descriptionField.setText("leave");
			// The first button in the record group panel adds the typed description as an absence,
			// which the table then shows in column 1 of row 0.
			UserActions.all(records.recordGroupPanel, JButton.class).get(0).doClick();
			assertEquals(1, records.item.getAbsences().size());
			assertEquals("leave", records.table.getValueAt(0, 1));

			entry(tools, "Scenario").doClick();
			final SatelliteFrame scenario = shown(SatelliteFrame.class);
			final List<JTextField> fields = UserActions.all(scenario.getContentPane(), JTextField.class);
			// Fields 2 through 8 get a value while field 1 stays empty, so the first press on add
			// is refused with a message and no row is added.
			for (int i = 2; i <= 8; i++) {
				fields.get(i).setText("1");
			}
			// Only buttons sitting directly in a plain JPanel are kept. Index 0 adds a row and
			// index 1 saves, as the assertions after each press show.
			final List<JButton> buttons = UserActions.all(scenario.getContentPane(), JButton.class).stream()
					.filter(button -> button.getParent() instanceof javax.swing.JPanel).toList();
			final List<String> told = new java.util.ArrayList<>();
			// The next option dialog is answered with OK and its title recorded, so the modal
			// dialog neither blocks the event thread nor goes unseen.
			UserActions.answer(javax.swing.JOptionPane.OK_OPTION, dialog -> told.add(((java.awt.Dialog) dialog).getTitle()));
			buttons.get(0).doClick(); // the first number left empty
			assertEquals(List.of(""), told, "the user is told");
			assertEquals(0, scenario.tableModel.getRowCount());
			fields.get(1).setText("1");
			buttons.get(0).doClick();
			assertEquals(1, scenario.tableModel.getRowCount());
			buttons.get(1).doClick();
			// Saving puts the frame's own scenario object, not a copy, into the project's scenario
			// list.
			assertEquals(List.of(scenario.scenario), scenario.getProject().getScenarios(), "saved into the document");
			assertEquals(1, scenario.scenario.getSatellites().size());
			// with a key, a right click on the row's last cell (no row selected) removes its only sample once confirmed
			TrackListFrame.setCurrentKey("");
			// The bounds of row 0's last cell; the press lands 5 pixels inside that cell's corner
			// so the handler resolves that row and column.
			final java.awt.Rectangle cell = scenario.table.getCellRect(0, scenario.table.getColumnCount() - 1, true);
			// The confirmation for the removal is answered yes, and nothing is recorded.
			UserActions.answer(javax.swing.JOptionPane.YES_OPTION, dialog -> { });
			// The table's TableMouseHandler2 is called directly with a press of button 3, flagged
			// as a popup trigger, with a click count of 1. No row is selected, so the handler must
			// find the row from the point.
			java.util.Arrays.stream(scenario.table.getMouseListeners()).filter(TableMouseHandler2.class::isInstance).findFirst()
					.orElseThrow().mousePressed(new java.awt.event.MouseEvent(scenario.table, java.awt.event.MouseEvent.MOUSE_PRESSED,
							0, 0, cell.x + 5, cell.y + 5, 1, true, java.awt.event.MouseEvent.BUTTON3));
			// Reset to null right after the press, so the key does not stay set for the steps that
			// follow.
			TrackListFrame.setCurrentKey(null);
			assertEquals(0, scenario.tableModel.getRowCount());
			assertEquals(List.of(), scenario.scenario.getSamples());

			entry(tools, "Annotation").doClick();
			final EntryEditorFrame annotation = shown(EntryEditorFrame.class);
			UserActions.all(annotation.getContentPane(), JTextField.class).get(0).setText("note");
			UserActions.all(annotation.getContentPane(), JButton.class).get(1).doClick();
			assertEquals("note", ((Annotation) annotation.store.getItem()).getText());

			entry(tools, "Track points").doClick();
			final JTable points = UserActions.all(shown(TrackListFrame.class), JTable.class).get(0);
			assertEquals(0, points.getRowCount(), "a new track has no points");
			// A RecordFrame built directly with a null third argument and then initialized must
			// show an empty table.
			final RecordFrame empty = new RecordFrame("", frame, null);
			empty.initialize();
			assertEquals(0, empty.table.getRowCount(), "no track, no absences");
		});
		// Built on the test thread: the one satellite added to a NamedItem becomes the track's
		// single point.
		final Tile track = new Tile("t");
		final NamedItem path = new NamedItem();
		// The point's y of 2 is what column 2 shows, and its label "a" is what column 7 shows.
		path.addSatellite(1, new geometry.Vector3(1, 2, 3), 0, Satellite.toBody(""), new geometry.Point32(), 1500, "a");
		track.getPoints().addAll(path.getSatellites());
		SwingUtilities.invokeAndWait(() -> {
			final TrackListFrame list = new TrackListFrame(frame.getController(), track);
			final JTable points = UserActions.all(list, JTable.class).get(0);
			assertEquals(2.0, points.getValueAt(0, 2));
			assertEquals("a", points.getValueAt(0, 7));
		});
		UserActions.closeNew(before);
	}

	/**
	 * Returns the first item whose text equals the label, scanning the menu's items in order.
	 */
	private static javax.swing.JMenuItem entry(JMenu menu, String label) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (label.equals(menu.getItem(i).getText())) {
				return menu.getItem(i);
			}
		}
		throw new AssertionError(label);
	}

	/**
	 * Returns the first showing window of the type in Window.getWindows order. Hidden windows of
	 * the same class are skipped, so frames that an earlier step closed do not match.
	 */
	private static <T extends Window> T shown(Class<T> type) {
		for (Window window : Window.getWindows()) {
			if (type.isInstance(window) && window.isShowing()) {
				return type.cast(window);
			}
		}
		throw new AssertionError(type);
	}
}
