/*
 * Starts the application once for the whole class, in a temporary data folder with a new project,
 * then closes its main window. Each test builds its parts from that shared context: the element
 * editor's tool bar, a scene tab with reload, a detail panel and two 3D views, import and
 * spreadsheet export, and per-type update tasks with cancel. Elements added to the account's
 * DacElements group stay there for the other tests. The tab test removes its own tab and its
 * second wall afterwards.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The parts of MainWindow2 behind the licence check (the window itself cannot load, as its file filters' extensions
 * are hidden): its element editor's tool bar, its tabs, 3D views and summary, its export and import, its update tasks.
 */
class ElementEditorTest {

	/**
	 * Static, because the BeforeAll method needs the folder before any test runs.
	 */
	@TempDir
	static Path data;

	static AppContext app;

	@BeforeAll
	static void start() throws Exception {
		// Set before the context is made and initialized, so all application data lands in the
		// temp folder.
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		app = new AppContext();
		app.initialize();
		app.run(AppSession.getInstance(), AppProject.create(Files.createDirectories(data.resolve("p")), true), Map.of());
		// The main window is disposed on the event thread; the tests only use the parts they build
		// themselves.
		SwingUtilities.invokeAndWait(() -> MainWindow3.getInstance().dispose());
	}

	@Test
	void theToolBarSetsTheViewTheOrientationAndTheOptions() throws Exception {
		final EditorController editor = new EditorController(null, app, true);
		// The radio buttons are found by a recursive search of the editor's first child. The
		// clicks on 1, 3, 5 and 7 leave view mode 2, orientation 1, and display and highlight off.
		final List<JRadioButton> radios = find(editor.getComponent(0), JRadioButton.class);
		SwingUtilities.invokeAndWait(() -> {
			radios.get(1).doClick();
			radios.get(3).doClick();
			radios.get(5).doClick();
			radios.get(7).doClick();
		});
		assertEquals(2, editor.getViewMode(), "the orientation choice is made in the 3D view");
		assertEquals(1, editor.getOrientation(), "vertical");
		assertFalse(editor.isDisplayEnabled());
		assertFalse(editor.isHighlightEnabled());
		SwingUtilities.invokeAndWait(() -> radios.get(1).doClick());
		assertEquals(1, editor.getViewMode(), "the fast raster view");
		assertEquals(2, editor.getRasterMode());
	}

	@Test
	void theTabsListTheirTypeTheReloadReadsThemAgainAndTheSummaryAndTheViewsShowTheChosenElement() throws Exception {
		final RootGroups setup = AppContext2.getAccount().getItems();
		final BaseConfig group = setup.getConfig(ElementType2.DacElements);
		final SceneElement wall1 = new SceneElement("wall 1", "");
		final SceneElement door = new SceneElement("door 1", "door");
		group.addNode(wall1);
		group.addNode(door);
		// The filter keeps elements with an empty type, so "door 1" is left out of the tab.
		final SceneTab walls = new SceneTab(app, null, element -> element.getType().isEmpty());
		AppConstants.sceneTabs.add(walls);
		walls.setSetup(setup);
		assertEquals(List.of("wall 1"), names(walls));
		final SceneElement wall = new SceneElement("wall 2", "");
		// The two vertices (4,0,0) and (6,2,0) have their midpoint at (5,1,0), the camera target
		// checked below.
		wall.getVertices().addAll(List.of(new geometry.Point3f(4, 0, 0), new geometry.Point3f(6, 2, 0)));
		group.addNode(wall);
		// wall 2 was added after setSetup, so it only appears after the reload action.
		new ReloadAction(null, "").actionPerformed(null);
		assertEquals(List.of("wall 1", "wall 2"), names(walls));

		final EditorController editor = new EditorController(null, app, true);
		final DetailPanel summary = new DetailPanel(null, null, editor);
		summary.setSource(wall);
		// the window's 3D views (its scene panel's as it builds it, and the editor's) show the elements and turn to the chosen one
		final SelectionPanel scene = new SelectionPanel(null, app, LayoutMode.MANUAL, true, null);
		SwingUtilities.invokeAndWait(() -> {
			scene.updateSelection(Set.of(wall1, door, wall), null, false);
			editor.updateSelection(Set.of(wall1, door, wall), null, false);
			scene.getViewer().focusOn(wall, null, true, CameraPerspective.LOOKAT);
			editor.setCurrentNode(wall);
		});
		// The summary shows the chosen element's name as a label with a leading space.
		assertTrue(find(summary, JLabel.class).stream().anyMatch(label -> label.getText().equals(" wall 2")));
		for (Reference3D view : List.of(scene.getViewer(), editor.getViewer())) {
			assertEquals(3, view.getElements().size());
			assertEquals(new geometry.Vector3(5, 1, 0), view.getTarget(), "the camera looks at the chosen element");
		}
		// Takes the tab out of the static list and removes wall 2 so later tests do not see them.
		AppConstants.sceneTabs.remove(walls);
		group.removeNode(wall);
	}

	@Test
	void aDroppedElementFileIsImportedAndTheElementsAreExportedAsASpreadsheet() throws Exception {
		// The dropped file holds two beam elements.
		final Path file = Files.writeString(data.resolve("dropped.xml"), "<elements><beam name=\"b1\"/><beam name=\"b2\"/></elements>");
		final Context log = new Context();
		final BaseConfig group = AppContext2.getAccount().getItems().getConfig(ElementType2.DacElements);
		assertTrue(new Importer(app, log).load(file.toString(), group.getBounds(), null));
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The filter keeps only beams. The sheet gets a header in row 0 and the beams in rows 1
		// and 2, so the last row number is 2 and b2 is in row 2.
		new EditorController(null, app, true).export(new ExportWriter(out), "sheet", null, e -> e.getType().equals("beam"), false, null, null);
		try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray()))) {
			final Sheet sheet = book.getSheetAt(0);
			assertEquals(2, sheet.getLastRowNum(), "a header and a row per beam");
			assertEquals("b2", sheet.getRow(2).getCell(0).getStringCellValue());
		}
	}

	@Test
	void anUpdateTaskRecalculatesItsElementAndTheGroupsCancelStopsTheOthers() throws Exception {
		final SceneElement wall = new SceneElement("wall", "");
		final SceneElement door = new SceneElement("door", "door");
		// Marks the wall as changed, so the recalculation has a count to clear.
		wall.notifyChange(ChangeType.NAME_MODIFIED, false);
		final TaskGroup tasks = TaskFactory.create(List.of(wall, door), List.of(new PropertyMap(), new PropertyMap()), "p",
				new PropertyMap(), new Context());
		// The two elements have types "" and "door", so the factory makes two groups.
		assertEquals(List.of("", "door"), tasks.getNames(), "a group per element type");
		final StartEvent first = tasks.getTasks().get(0);
		first.execute();
		// Waits at most 100 × 20 ms, two seconds, for the first task to finish.
		for (int i = 0; i < 100 && !first.isDone(); i++) {
			Thread.sleep(20);
		}
		assertEquals(0, wall.getChangeCount(), "recalculated");
		// Cancelling after the first task has ended leaves it not cancelled, while the second is
		// cancelled.
		tasks.cancel();
		assertFalse(first.isCancelled(), "an ended task stays ended");
		assertTrue(tasks.getTasks().get(1).isCancelled());
		assertEquals(1, new TaskGroup(tasks.getTasks(), null, 1).getNames().size(), "with no group list, the tasks go to its one group");
	}

	private static List<String> names(SceneTab tab) {
		final List<String> names = new ArrayList<>();
		tab.forEach(element -> names.add(element.getName()));
		return names;
	}

	/**
	 * Depth-first search that includes the component itself and every nested child of the given
	 * type.
	 */
	private static <T> List<T> find(Component component, Class<T> type) {
		final List<T> found = new ArrayList<>();
		if (type.isInstance(component)) {
			found.add(type.cast(component));
		}
		if (component instanceof Container container) {
			for (Component child : container.getComponents()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}
}
