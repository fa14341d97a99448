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
			UserActions.all(records.recordGroupPanel, JButton.class).get(0).doClick();
			assertEquals(1, records.item.getAbsences().size());
			assertEquals("leave", records.table.getValueAt(0, 1));

			entry(tools, "Scenario").doClick();
			final SatelliteFrame scenario = shown(SatelliteFrame.class);
			final List<JTextField> fields = UserActions.all(scenario.getContentPane(), JTextField.class);
			for (int i = 1; i <= 8; i++) {
				fields.get(i).setText("1");
			}
			final List<JButton> buttons = UserActions.all(scenario.getContentPane(), JButton.class).stream()
					.filter(button -> button.getParent() instanceof javax.swing.JPanel).toList();
			buttons.get(0).doClick();
			assertEquals(1, scenario.tableModel.getRowCount());
			buttons.get(1).doClick();
			assertEquals(List.of(scenario.scenario), scenario.getProject().getScenarios(), "saved into the document");
			assertEquals(1, scenario.scenario.getSatellites().size());

			entry(tools, "Annotation").doClick();
			final EntryEditorFrame annotation = shown(EntryEditorFrame.class);
			UserActions.all(annotation.getContentPane(), JTextField.class).get(0).setText("note");
			UserActions.all(annotation.getContentPane(), JButton.class).get(1).doClick();
			assertEquals("note", ((Annotation) annotation.store.getItem()).getText());

			entry(tools, "Track points").doClick();
			final JTable points = UserActions.all(shown(TrackListFrame.class), JTable.class).get(0);
			assertEquals(0, points.getRowCount(), "a new track has no points");
			final RecordFrame empty = new RecordFrame("", frame, null);
			empty.initialize();
			assertEquals(0, empty.table.getRowCount(), "no track, no absences");
		});
		final Tile track = new Tile("t");
		final NamedItem path = new NamedItem();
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

	private static javax.swing.JMenuItem entry(JMenu menu, String label) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (label.equals(menu.getItem(i).getText())) {
				return menu.getItem(i);
			}
		}
		throw new AssertionError(label);
	}

	private static <T extends Window> T shown(Class<T> type) {
		for (Window window : Window.getWindows()) {
			if (type.isInstance(window) && window.isShowing()) {
				return type.cast(window);
			}
		}
		throw new AssertionError(type);
	}
}
