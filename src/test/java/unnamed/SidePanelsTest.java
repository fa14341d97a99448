package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bench.BenchMode;

/** The side panels of the main frame, behind the licence check: the file panel and the pages panel. */
class SidePanelsTest {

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
		assertEquals(ExitStatus.SUCCESS, app.run(AppSession.getInstance(), AppProject.create(folder, true), Map.of()));
	}

	@AfterAll
	static void close() {
		app.getFrame().dispose();
	}

	@Test
	void theFilePanelDocksWithItsViewsAndExportsTheOpenFiles() throws Exception {
		SwingUtilities.invokeAndWait(() -> app.getFrame().showFilePanel());
		final FileToolBarPanel files = app.getFrame().getFilePanel();
		assertEquals(app.getFrame().getSideStation(), files.getDockParent());
		assertInstanceOf(MenuModel.class, files.contentArea.getRoot(), "the first view lists the menu entries");
		final File opened = data.resolve("scan.txt").toFile();
		app.getWorkspace().open(opened);
		assertEquals(1, app.getWorkspace().getProjectView().getFileCount());
		final File list = data.resolve("files.txt").toFile();
		new ExportListener(files, null).export(list);
		assertEquals(List.of(opened.getPath()), Files.readAllLines(list.toPath()));
		final boolean demolition = BenchMode.DEMOLITION.isEnabled();
		new DemolitionListener(files, null).actionPerformed(null);
		assertEquals(!demolition, BenchMode.DEMOLITION.isEnabled());
	}

	@Test
	void thePagesPanelAddsAPageButItsTableRefusesItsHiddenPlaces() throws Exception {
		final ToolPanel pages = (ToolPanel) app.getFrame().getSideStation().getDockable(0);
		final JToolBar bar = (JToolBar) pages.getCurrent().getComponent(0);
		final int before = Session2.getInstance().getStore().size();
		final AbstractButton add = (AbstractButton) bar.getComponent(1);
		assertThrows(IllegalArgumentException.class, add::doClick, "the filter's place in the list is a hidden string");
		assertEquals(before + 1, Session2.getInstance().getStore().size());
		assertTrue(bar.getComponentCount() >= 5, "separator, add, refresh, clash toggle and delete");
	}
}
