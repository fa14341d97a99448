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

/** The key-frame editor (Tools > Key frames): a new node's key frame made for a scene object of the document. */
class KeyFrameEditorTest {

	@TempDir
	Path data;

	@Test
	void aKeyFrameIsMadeForTheChosenObjectAndListed() throws Exception {
		final java.util.List<java.awt.Window> before = java.util.List.of(java.awt.Window.getWindows());
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		new AppContext().run(AppSession.getInstance(), AppProject.create(Files.createDirectories(data.resolve("p")), true),
				Map.of());
		final MainWindow3 frame = MainWindow3.getInstance();
		final Category box = new Category("box");
		final geometry.Matrix4 place = new geometry.Matrix4();
		place.setIdentity();
		place.setTranslation(new geometry.Vector3(2, 3, 4));
		box.setTransform(place, null, false, false, true);
		final Employee take = new Employee("take");
		final Item6 track = new Item6(take);
		track.setElement(box);
		take.getItems().add(track);
		frame.getController().addEmployee(take);
		SwingUtilities.invokeAndWait(() -> {
			final JMenu tools = frame.getJMenuBar().getMenu(2);
			for (int i = 0; i < tools.getItemCount(); i++) {
				final JMenuItem entry = tools.getItem(i);
				if (entry != null && entry.getText().equals("Key frames")) {
					entry.doClick();
				}
			}
			final NodeFrameEditor editor = (NodeFrameEditor) java.util.Arrays.stream(java.awt.Window.getWindows())
					.filter(w -> w instanceof NodeFrameEditor && w.isShowing()).findFirst().orElseThrow();
			final PositionPanel panel = UserActions.all(editor.getContentPane(), PositionPanel.class).get(0);
			UserActions.all(panel, JComboBox.class).get(0).setSelectedItem("box");
			UserActions.all(panel.getParent(), JButton.class).getLast().doClick();
			assertEquals(1, editor.tableModel.getRowCount());
			assertEquals("1", editor.tableModel.getValueAt(0, 0));
			assertEquals("2.0 3.0 4.0", editor.tableModel.getValueAt(0, 6), "the frame puts the box where it stands");
		});
		UserActions.closeNew(before);
	}
}
