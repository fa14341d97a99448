/*
 * Builds a PathSelectorPanel and a PathChooserPanel on the event thread and drives them the way a
 * user would: a radio button picks the project folder, and type() enters a path. Each change is
 * checked through the panel's getters and through the events its listeners receive. type() sets
 * the text and then calls every key listener of the field with an Enter release, which is what
 * makes the panel read and check the path.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The path fields: a path picked from the project, or typed in, is checked and handed on. */
class PathFieldsTest {

	@Test
	void selectorStartsAtTheProjectAndTakesATypedFolder(@TempDir Path dir) throws Exception {
		final Path project = Files.createDirectories(dir.resolve("project"));
		final Path typed = Files.createDirectories(dir.resolve("typed"));
		final List<Object> heard = new ArrayList<>();
		final PathSelectorPanel[] panel = new PathSelectorPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			// The panel starts with an empty custom path; the project location is passed as the
			// third argument.
			panel[0] = new PathSelectorPanel(null, dir.resolve("app").toString(), project.toString(), "Folder", "", "",
					true, false, true);
			panel[0].addPathListener(event -> heard.add(event.getSource()));
		});
		// An empty custom path gives FileHelpers.DEFAULT_PATH, not the project path.
		assertEquals(FileHelpers.DEFAULT_PATH, panel[0].getPath(), "an empty custom path is no path");
		// The first radio button is the project choice; clicking it switches both the path and the
		// location type.
		SwingUtilities.invokeAndWait(() -> UserActions.all(panel[0], JRadioButton.class).get(0).doClick());
		assertEquals(project, panel[0].getPath());
		assertEquals(LocationType.PROJECT, panel[0].getLocationType());

		SwingUtilities.invokeAndWait(() -> type(UserActions.all(panel[0], JTextField.class).get(0), typed.toString()));
		assertEquals(typed, panel[0].getPath());
		assertEquals(LocationType.CUSTOM, panel[0].getLocationType());
		// The typed folder was just created and holds nothing, so the panel reports it as an empty
		// directory.
		assertTrue(panel[0].isEmptyDirectory());
		// One event for the radio click and one for the typed path, both with the panel as their
		// source.
		assertEquals(List.of(panel[0], panel[0]), heard);
	}

	@Test
	void chooserHandsOnAnExistingFileWithItsSuffix(@TempDir Path dir) throws Exception {
		// The file is written without an extension; the chooser adds its ".xml" suffix to the
		// value it passes on.
		final Path file = Files.writeString(dir.resolve("scene"), "");
		final List<String> heard = new ArrayList<>();
		final PathChooserPanel[] panel = new PathChooserPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new PathChooserPanel(null, new AppContext(), AppSession.getInstance(), "File", ".xml", "", true);
			panel[0].addValueListener(event -> heard.add(((PathChooserPanel) event.getSource()).getValue()));
			type(UserActions.all(panel[0], JTextField.class).get(0), file.toString());
		});
		// A single event, carrying the typed path with the suffix added.
		assertEquals(List.of(file + ".xml"), heard);

		final JTextField field = UserActions.all(panel[0], JTextField.class).get(0);
		// A bare name with no folder, which doesn't exist relative to anything the panel looks in.
		SwingUtilities.invokeAndWait(() -> type(field, "no-such-scene"));
		assertEquals(java.awt.Color.RED, field.getForeground(), "a bare name that is not there is refused");
	}

	private static void type(JTextField field, String text) {
		field.setText(text);
		// The listeners are called directly instead of posting a key event, so this needs neither
		// focus nor a visible window.
		for (var listener : field.getKeyListeners()) {
			listener.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		}
	}
}
