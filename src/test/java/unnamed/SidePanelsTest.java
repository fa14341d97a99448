/*
 * Opens the main frame once for the whole class on a temporary data folder, and tests run against
 * its side station. The file panel docks there, lists the menu entries, exports a selected
 * workspace file through a save dialog, and toggles the demolition bench mode. The pages panel's
 * add button grows the page store by one, then throws. The app and folder are static and shared,
 * so a test can see what the other left behind, such as an added page or an opened file.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bench.BenchMode;

/** The side panels of the main frame, behind the licence check: the file panel and the pages panel. */
class SidePanelsTest {

	/**
	 * Static, so JUnit makes one folder for the whole class, matching the single app opened before
	 * all tests.
	 */
	@TempDir
	static Path data;
	static AppContext app;

	@BeforeAll
	static void open() throws Exception {
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		app = new AppContext();
		app.initialize();
		final Path folder = Files.createDirectories(data.resolve("project"));
		Files.writeString(folder.resolve(LaunchTarget.MYP.getFileName()), "");
		// The run must report SUCCESS; otherwise both tests would work on a frame that never
		// opened.
		assertEquals(ExitStatus.SUCCESS, app.run(AppSession.getInstance(), AppProject.create(folder, true), Map.of()));
	}

	@AfterAll
	static void close() {
		app.getFrame().dispose();
	}

	@Test
	void theFilePanelDocksWithItsViewsAndExportsTheSelectedFile() throws Exception {
		// Run on the event thread and awaited, so the panel exists before getFilePanel reads it.
		SwingUtilities.invokeAndWait(() -> app.getFrame().showFilePanel());
		final FileToolBarPanel files = app.getFrame().getFilePanel();
		assertEquals(app.getFrame().getSideStation(), files.getDockParent());
		assertInstanceOf(MenuModel.class, files.contentArea.getRoot(), "the first view lists the menu entries");
		final File opened = data.resolve("scan.txt").toFile();
		// The file is opened before it exists on disk, then filled with the text that the export
		// is expected to copy.
		app.getWorkspace().open(opened);
		assertEquals(1, app.getWorkspace().getProjectView().getFileCount());
		Files.writeString(opened.toPath(), "1 2 3");
		// The view's first child is a scroll pane whose viewport holds the file list; index 0 is
		// the one file just opened.
		SwingUtilities.invokeAndWait(() -> ((JList<?>) ((JScrollPane) files.getView().getComponent(0)).getViewport().getView()).setSelectedIndex(0));
		// invokeLater rather than invokeAndWait, because the fourth toolbar button opens a file
		// chooser dialog; this thread then polls for it instead of waiting on the click.
		SwingUtilities.invokeLater(((AbstractButton) files.toolBar.getComponent(3))::doClick);
		final File copy = data.resolve("copy.txt").toFile();
		JFileChooser chooser = null;
		// Polls every 100 ms for a showing dialog whose content pane starts with a JFileChooser;
		// there is no time limit, so the test hangs if none appears.
		while (chooser == null) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof JDialog dialog && dialog.getContentPane().getComponentCount() > 0
						&& dialog.getContentPane().getComponent(0) instanceof JFileChooser found) {
					chooser = found;
				}
			}
		}
		assertEquals(AppSession.getInstance().getDirectory().resolve("scan.txt").toFile(), chooser.getSelectedFile(), "the export starts in the session's folder");
		final JFileChooser save = chooser;
		SwingUtilities.invokeAndWait(() -> { save.setSelectedFile(copy); save.approveSelection(); });
		// An empty task on the event thread waits for work queued by the approval before the copy
		// is read.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("1 2 3", Files.readString(copy.toPath()));
		final boolean demolition = BenchMode.DEMOLITION.isEnabled();
		// The event passed is null; the check compares with the mode read just before, so it holds
		// whichever way the mode started.
		new DemolitionListener(files, null).actionPerformed(null);
		assertEquals(!demolition, BenchMode.DEMOLITION.isEnabled());
	}

	@Test
	void thePagesPanelAddsAPageButItsTableRefusesItsHiddenPlaces() throws Exception {
		final ToolPanel pages = (ToolPanel) app.getFrame().getSideStation().getDockable(0);
		final JToolBar bar = (JToolBar) pages.getCurrent().getComponent(0);
		final int before = PageStore.getInstance().getStore().size();
		final AbstractButton add = (AbstractButton) bar.getComponent(1);
		// The click throws, yet the next check expects one more page, so the page is stored before
		// the failing step.
		assertThrows(IllegalArgumentException.class, add::doClick, "the filter's place in the list is a hidden string");
		assertEquals(before + 1, PageStore.getInstance().getStore().size());
		assertTrue(bar.getComponentCount() >= 5, "separator, add, refresh, clash toggle and delete");
	}
}
