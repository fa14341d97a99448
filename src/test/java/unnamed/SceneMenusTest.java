/*
 * Starts one application on a temporary data folder with an empty project, and shares its frame
 * across the tests. Each test builds a popup menu, either from the 3D view's context menu at the
 * selection or from the project tree, and clicks its entries directly. Results are read from the
 * shared selection in AppContext2, and from the item's drawn state in the 3D view.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The menus of the selection in the 3D view (with the item's own entries) and of the project's folder, behind the licence check. */
class SceneMenusTest {

	@TempDir
	static Path data;
	static AppContext app;

	@BeforeAll
	static void open() throws Exception {
		// Set before the AppContext is created, so the application reads and writes under the
		// temporary folder.
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		app = new AppContext();
		app.initialize();
		final Path folder = Files.createDirectories(data.resolve("project"));
		// The empty launch-target file is what marks the folder as a project.
		Files.writeString(folder.resolve(LaunchTarget.MYP.getFileName()), "");
		app.run(AppSession.getInstance(), AppProject.create(folder, true), Map.of());
	}

	@AfterAll
	static void close() {
		// The frame is disposed once, after the last test.
		app.getFrame().dispose();
	}

	/** The entry of the 3D view in the submenu {@code index} (locate, show, hide, isolate): its one check box entry. */
	private static JMenuItem viewEntry(JPopupMenu menu, int index) {
		// The component at the index must be a JMenu. Its first check box entry is returned.
		for (java.awt.Component entry : ((JMenu) menu.getComponent(index)).getMenuComponents()) {
			if (entry instanceof javax.swing.JCheckBoxMenuItem item) {
				return item;
			}
		}
		// Fails the test when the submenu has no check box entry.
		throw new AssertionError("no entry of the 3D view");
	}

	@Test
	void theSelectedItemIsShownHiddenAndOpenedFromTheViewsMenu() {
		final Reference3D view = app.getFrame().getRenderer();
		// The panel is added at the view's target, so the middle pixel is on it.
		final PlanarPanel panel = (PlanarPanel) app.getFrame().addSceneItem(new PlanarPanel(), 1.2, 0.8, 0.02);
		final java.awt.Point middle = new java.awt.Point(view.getViewSize().width / 2, view.getViewSize().height / 2);
		// The press selects the panel, so the context menu is built for it.
		view.press(middle.x, middle.y);
		// The popup is created but not shown, and its entries are clicked directly.
		final JPopupMenu menu = view.contextMenu(middle).createPopup();
		// Submenu 1 shows the item, and submenu 2 hides it.
		viewEntry(menu, 1).doClick();
		assertTrue(panel.isDrawnIn3D(), "shown in the 3D view");
		viewEntry(menu, 2).doClick();
		assertFalse(panel.isDrawnIn3D(), "hidden in the 3D view");
		// The selection is cleared first, so the check below proves that the locate entry selected
		// the panel.
		AppContext2.getSelectionModel().select(null);
		// The locate submenu. Its last entry is the item's own.
		final JMenu locate = (JMenu) menu.getComponent(0);
		((JMenuItem) locate.getMenuComponent(locate.getMenuComponentCount() - 1)).doClick();
		assertSame(panel, AppContext2.getSelection(), "the item's own last entry selects it");
	}

	@Test
	void theProjectsFolderOpensItsImportedItems() {
		// The added node is what the folder's open entry must select.
		final AddNotification scan = new AddNotification("scan 1");
		AppContext2.getAccount().getItems().getConfig(ElementType2.ImportedFiles).addNode(scan);
		// showNodes opens the tree in its own window. The tree's last row is taken to be the
		// folder of imported files.
		final javax.swing.JTree tree = app.getFrame().showNodes().getTree();
		final Object folder = ((javax.swing.tree.DefaultMutableTreeNode) tree.getPathForRow(tree.getRowCount() - 1).getLastPathComponent()).getUserObject();
		// The popup for that folder, at point (0, 0). Its last entry is open.
		final JPopupMenu menu = new ClickContext(tree, folder, 0, 0).createPopup();
		((JMenuItem) menu.getComponent(menu.getComponentCount() - 1)).doClick();
		assertSame(scan, AppContext2.getSelection(), "open: the imported item is opened");
		// The tree's window is disposed, so it does not outlast the test.
		javax.swing.SwingUtilities.getWindowAncestor(tree).dispose();
	}
}
