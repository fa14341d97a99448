/*
 * Starts the whole application once for the class, with a temporary data folder and a new project,
 * and then drives the running main frame through its public getters. Every test shares the static
 * AppContext and the one frame that run() opened, so a test that flips a toggle flips it back.
 * Clicks go through Swing buttons or synthetic pointer events on the event thread via
 * invokeAndWait. The helper click() turns a button index into canvas coordinates by summing button
 * heights down the overlay bar. The frame is disposed once, after the last test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ui.ButtonBar;
import ui.Node;

/** The main frame, opened behind the licence check as the start opens it: its docked views and their overlay. */
class MainWindow3Test {

	@TempDir
	static Path data;
	/**
	 * Shared by all tests; set only in open(), which is why every test can reach the frame through
	 * it.
	 */
	static AppContext app;

	@BeforeAll
	static void open() throws Exception {
		// Set before AppContext is built, so anything that reads the property during initialize()
		// and run() sees the temporary folder.
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		Environment.setLanguage("en");
		// The check items and display options are static switches, set before the frame exists so
		// that its views are built with them.
		CheckItem.view3D.setActive(true);
		CheckItem.SMART_ONLY.setActive(true);
		OptionsManager.alwaysShowSubtitles = true;
		OptionsManager.showNames = true;
		app = new AppContext();
		app.initialize();
		// run() gets a project folder that exists but is empty; the assertion makes any start-up
		// failure stop the class at once, instead of surfacing later as unrelated test failures.
		final Path folder = Files.createDirectories(data.resolve("project"));
		assertEquals(ExitStatus.SUCCESS, app.run(AppSession.getInstance(), AppProject.create(folder, true), Map.of()));
	}

	@AfterAll
	static void close() {
		// MainWindow3.getInstance() is the frame that run() opened, the same one that
		// app.getFrame() returns in the tests.
		MainWindow3.getInstance().dispose();
	}

	@Test
	void theMainFrameDocksTheViewsBesideTheSidePanels() {
		final MainWindow3 frame = app.getFrame();
		assertTrue(frame.isShowing());
		// Only these two docked views are expected; the side panels live in a separate station.
		assertEquals(2, frame.getViewStation().getDockableCount(), "the 3D view and the map");
		assertTrue(app.getMainView().isShowing());
		assertTrue(frame.getModePanel().isShowing());
		// The toggle is set back to false at the end, because the same frame serves the other
		// tests.
		app.setMainToggleSelected(true);
		assertFalse(frame.getSideStation().getComponent().isVisible(), "the panel toggle hides the side panels");
		app.setMainToggleSelected(false);
		assertTrue(frame.getSideStation().getComponent().isVisible());
	}

	@Test
	void theMainToolBarDocksTheViewAndSwitchesTheModes() throws Exception {
		final java.awt.Component[] buttons = app.getFrame().getMainToolBar().getComponents();
		// The tests below pick buttons by index, so this count and the order of the message pin
		// that layout: 0 the toggle, 2 dock, 3 option mode, 4 quick mode.
		assertEquals(5, buttons.length, "panel toggle, action, dock, option and quick mode");
		final ToolPanelBase view = app.getPanel(0);
		// doClick runs on the event thread through invokeAndWait, so the dock move is finished
		// before the assertion reads the parent.
		SwingUtilities.invokeAndWait(((javax.swing.AbstractButton) buttons[2])::doClick);
		assertEquals(app.getFrame().getScreenStation(), view.getDockParent(), "undocked into its own window");
		app.getFrame().getMainToolBar().setMarker(""); // as the divider buttons' setup sets it while no marker state is stored
		SwingUtilities.invokeAndWait(((javax.swing.AbstractButton) buttons[2])::doClick);
		assertEquals(app.getFrame().getViewStation(), view.getDockParent(), "docked again");
		SwingUtilities.invokeAndWait(((javax.swing.AbstractButton) buttons[3])::doClick);
		assertTrue(app.isOptionModeActive());
		SwingUtilities.invokeAndWait(((javax.swing.AbstractButton) buttons[4])::doClick);
		assertTrue(app.isQuickModeActive());
		SwingUtilities.invokeAndWait(((javax.swing.AbstractButton) buttons[0])::doClick);
		assertFalse(app.getFrame().getSideStation().getComponent().isVisible(), "the panel toggle hides the side panels");
		// The second click on the toggle shows the side panels again, leaving the shared frame as
		// this test found it.
		SwingUtilities.invokeAndWait(((javax.swing.AbstractButton) buttons[0])::doClick);
	}

	@Test
	void theNavigationOverlayTurnsAndProjectsTheView() throws Exception {
		final Reference3D view = app.getMainView();
		// The first overlay is the navigation bar; its items hold the buttons and, at item 0, a
		// nested ButtonBar that is the move-around submenu.
		final ButtonBar menu = view.getOverlays().get(0);
		final Dimension size = view.getCanvas().getSize();
		// Button 12 of the bar, counted without the nested submenu, switches the projection.
		click(menu, size, 12);
		assertEquals(Projection.ORTHOGRAPHIC, view.getProjection());
		click(menu, size, 0);
		final ButtonBar around = (ButtonBar) menu.getItems().get(0);
		assertTrue(around.isVisible(), "the move-around toggle opens its submenu");
		// The yaw is read before the submenu click, so the change can be measured against it.
		final double yaw = view.getYaw();
		click(menu, size, 0, 1);
		assertNotEquals(yaw, view.getYaw(), "a direction of the submenu turns the camera");
		// Button 11 resets the view, putting back the perspective projection and a yaw of 0 after
		// both earlier changes.
		click(menu, size, 11);
		assertEquals(Projection.PERSPECTIVE, view.getProjection(), "reset view");
		assertEquals(0, view.getYaw());
	}

	@Test
	void theViewsContextMenuOffersTheProjectsInfo() {
		// The popup is built straight from the view's context menu provider at a point near the
		// top left, without showing it.
		final javax.swing.JPopupMenu menu = app.getMainView().contextMenu(new java.awt.Point(10, 10)).createPopup();
		final javax.swing.JMenu info = (javax.swing.JMenu) menu.getComponent(0);
		assertEquals(3, info.getMenuComponentCount(), "analyse, count, and a separator");
		assertFalse(menu.isLightWeightPopupEnabled(), "over the heavyweight 3D canvas");
	}

	@Test
	void theViewsCameraPoseIsRenderedOnTheDeviceUpToItsHiddenKernel() {
		// A fresh TaskStatus is passed, and the result is checked only for its status and its
		// depth image.
		final ImageResult shot = app.getFrame().renderPose(new TaskStatus());
		assertEquals(Status.COMPILE_FAILED, shot.getStatus(), "its program's source and kernel's name are hidden strings");
		assertNull(shot.getDepth(), "no images without the kernel");
	}

	@Test
	void theSceneBuilderStopsAtItsHiddenFileFilter() {
		// ExceptionInInitializerError means a static initializer failed while MainDialog was being
		// built; its cause is the IllegalArgumentException checked next.
		final Throwable error = assertThrows(ExceptionInInitializerError.class, () -> new MainDialog(app.getFrame(), MatrixMath.getMatrix(), PlatformType.VIRTUAL, ""));
		assertInstanceOf(IllegalArgumentException.class, error.getCause(), "the image filter's extensions are hidden");
	}

	@Test
	void theWorkspaceSettingsStopAtTheirHiddenValueMarker() {
		assertThrows(StringIndexOutOfBoundsException.class, () -> new SettingsLoader(new Account(null, data, false)),
				"every value starts with the hidden marker, so the first default, a hidden (empty) string, loses a character it lacks");
	}

	@Test
	void theSearchListsTheProjectsItemsOpensTheChosenOneAndStopsAtItsHiddenFilterPlaces() throws Exception {
		// One-element arrays carry results out of the event-thread lambda, because locals captured
		// by a lambda can't be assigned.
		final IllegalArgumentException[] error = new IllegalArgumentException[1];
		final AddNotification station = new AddNotification("Station A");
		final List<Object> found = new java.util.ArrayList<>();
		final Object[] opened = new Object[1];
		// the window and its tree table are Swing's: they are built and used on the event thread
		SwingUtilities.invokeAndWait(() -> {
			// The constructor throws, yet the lines after it still use SearchFrame.getInstance()
			// and its treeController, so the test relies on the instance being available after the
			// failed construction.
			error[0] = assertThrows(IllegalArgumentException.class, () -> new SearchFrame(app, new PropertyMap(), "", new PropertyMap()));
			final SearchController results = SearchFrame.getInstance().treeController;
			final RootGroups project = new RootGroups();
			project.create("Survey", 7, new DocumentNode("Survey"), null).addNode(station);
			results.setProject(project);
			found.addAll(results.getNodes());
			results.select(station);
			opened[0] = SearchFrame.getInstance().getSelectedItem();
		});
		// The first stack frame from the unnamed package names the application class that raised
		// the error, regardless of the layout library frames above it.
		assertEquals(FilterPanel.class.getName(), java.util.Arrays.stream(error[0].getStackTrace()).filter(frame -> frame.getClassName().startsWith("unnamed.")).findFirst().orElseThrow().getClassName(), "MigLayout refuses the filter fields' places, hidden keywords around their index");
		assertEquals(List.of(station), found, "the results are the project's items");
		assertEquals(station, opened[0], "the chosen result is opened");
	}

	@Test
	void quitTakesTheFramesClosingPath() throws Exception {
		final MainWindow3 frame = app.getFrame();
		final javax.swing.JMenu file = frame.getJMenuBar().getMenu(0);
		// The last item of the first menu; its label is checked before it is clicked.
		final javax.swing.JMenuItem quit = file.getItem(file.getItemCount() - 1);
		assertEquals("Quit", quit.getText());
		// An array, so the anonymous listener can record that windowClosing was called.
		final boolean[] closing = new boolean[1];
		frame.addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent e) {
				closing[0] = true;
			}
		});
		// the path that closing the frame takes, without its exit (EXIT_ON_CLOSE), which would end the tests' JVM
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		SwingUtilities.invokeAndWait(quit::doClick);
		// Puts back the frame's normal close operation once the click has returned.
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		assertTrue(closing[0], "Quit closes the frame as its close button does, which ends the program");
	}

	/** Presses and releases the pointer on the {@code index}-th button of the bar (of its first submenu's {@code sub}-th). */
	private static void click(ButtonBar menu, Dimension size, int index, int... sub) throws Exception {
		// Every coordinate starts 3 pixels inside the bar's bounds for the current canvas size, so
		// the point falls on the first button rather than on its edge.
		final Rectangle bounds = menu.getBounds(size).getBounds();
		int x = bounds.x + 3;
		int y = bounds.y + 3;
		// Nested bars are left out, so index counts only the bar's own buttons; with buttons 20
		// pixels high, index 2 lands at bounds.y + 3 + 40.
		final List<Node> buttons = menu.getItems().stream().filter(item -> !(item instanceof ButtonBar)).toList();
		for (int i = 0; i < index; i++) {
			y += buttons.get(i).getButtonHeight();
		}
		if (sub.length > 0) {
			// A submenu opens to the right of the bar, its width plus a 4-pixel gap further over,
			// and its rows are stacked from the same y that index reached.
			x += bounds.width + 4;
			for (int i = 0; i < sub[0]; i++) {
				y += ((ButtonBar) menu.getItems().get(0)).getItems().get(i).getButtonHeight();
			}
		}
		// Final copies of x and y, which the loops above changed, for use inside the lambda.
		final int px = x;
		final int py = y;
		SwingUtilities.invokeAndWait(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
				// A press and then a release at the same point, each handed straight to the bar as
				// a PointerEvent on the main view's canvas, with the size the bounds were computed
				// for.
				menu.handle(new PointerEvent(new MouseEvent(app.getMainView().getCanvas(), id, 0, 0, px, py, 1, false)), size);
			}
		});
	}
}
