/*
 * Opens the project and preset choosers against a temporary data folder named by a system
 * property. Presets are property files under config/presets/walk. The tests pick one through the
 * tree table, narrow the list with the search field, open with no presets, and check the width of
 * the name renderer. The first test only shows that starting with an empty account map reaches the
 * project chooser, found in the stack trace of the exception it throws.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The choosers of a project and of a preset. */
class ChoosersTest {

	@Test
	void theStartChoosesItsProjectInTheProjectChooserWhichStopsAtItsHiddenPlace() {
		final AppContext app = new AppContext();
		// the chooser's content panel goes to a layout place that is a hidden string, which BorderLayout refuses
		final IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
				() -> app.selectAccount(Map.of(), new AppSession(), new Config("install", "machine")));
		// The refusal is traced to ProjectChooserDialog by scanning the stack frames for its class
		// name.
		assertTrue(List.of(refused.getStackTrace()).stream()
				.anyMatch(call -> call.getClassName().equals(ProjectChooserDialog.class.getName())));
	}

	@Test
	void thePresetChooserHandsBackThePresetPickedInItsTable(@TempDir Path data) throws Exception {
		// Set before the context and the dialog are made, so the presets are read from this
		// folder.
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		final Path walk = Files.createDirectories(data.resolve("config/presets/walk"));
		Files.writeString(walk.resolve("fast.properties"), "");
		Files.writeString(walk.resolve("slow.properties"), "");
		final AppContext app = new AppContext();
		UserActions.whenShown(PathChooserDialog.class, shown -> {
			UserActions.all(shown.getContentPane(), SpecTreeTable.class).get(0).setRowSelectionInterval(1, 1);
			shown.getRootPane().getDefaultButton().doClick(); // choose
		});
		final PathChooserDialog[] chooser = new PathChooserDialog[1];
		// The dialog is built on the event thread. showAndGet is then called from the test thread
		// while the handler makes the pick.
		SwingUtilities.invokeAndWait(() -> chooser[0] = new PathChooserDialog(null, app, AppSession.getInstance(),
				new IconResources(), new Record()).init());
		assertEquals(Path.of("walk", "slow.properties"), chooser[0].showAndGet().getRelativePath());
	}

	@Test
	void thePresetChooserOpensWithNoPresets(@TempDir Path data) throws Exception {
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		// With an empty data folder, init and dispose must complete without throwing.
		SwingUtilities.invokeAndWait(() -> new PathChooserDialog(null, new AppContext(), AppSession.getInstance(),
				new IconResources(), new Record()).init().dispose());
	}

	@Test
	void aPresetNameIsDrawnAsWideWhateverWasDrawnBefore() {
		final SpecNode longer = new SpecNode(Path.of("a-much-longer-preset.properties"));
		final SpecCellRenderer renderer = new SpecCellRenderer(List.of(), " ", 500, 20);
		final javax.swing.JTree tree = new javax.swing.JTree();
		// The long name is drawn, then a short one, then the long one again in another row. Equal
		// widths show the renderer does not carry its size over from the cell before.
		final int whole = renderer.getTreeCellRendererComponent(tree, longer, false, false, true, 0, false).getPreferredSize().width;
		renderer.getTreeCellRendererComponent(tree, new SpecNode(Path.of("a.properties")), false, false, true, 0, false);
		assertEquals(whole, renderer.getTreeCellRendererComponent(tree, longer, false, false, true, 1, false).getPreferredSize().width);
	}

	@Test
	void thePresetChoosersSearchFieldKeepsThePresetsNamedByIt(@TempDir Path data) throws Exception {
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		final Path walk = Files.createDirectories(data.resolve("config/presets/walk"));
		Files.writeString(walk.resolve("alpha.properties"), "");
		Files.writeString(walk.resolve("beta.properties"), "");
		final int[] rows = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			final PathChooserDialog chooser = new PathChooserDialog(null, new AppContext(), AppSession.getInstance(),
					new IconResources(), new Record()).init();
			final FilterPanel search = UserActions.all(chooser.getContentPane(), FilterPanel.class).get(0);
			// Searching for "beta" leaves one of the two presets, so the table has one row.
			search.searchField.setText("beta");
			UserActions.all(search, javax.swing.JButton.class).get(0).doClick(); // search
			rows[0] = UserActions.all(chooser.getContentPane(), SpecTreeTable.class).get(0).getRowCount();
			chooser.dispose();
		});
		assertEquals(1, rows[0]);
	}
}
