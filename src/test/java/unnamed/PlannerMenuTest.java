/*
 * Starts one application for the whole class, with a temporary data folder and project. It builds
 * context menus from click contexts on the main frame's timeline and its extra table. The timeline
 * row menu's fourth entry must expand the row in the source table. The entity menu's third entry
 * must select the entity, and its first must add the entity to the group table. The frame is
 * disposed once, after all tests.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The planner's context menus (MenuBuilder), as the timeline and the plan's tables open them behind the licence check. */
class PlannerMenuTest {

	@TempDir
	static Path data;
	static AppContext app;

	@BeforeAll
	static void open() throws Exception {
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		app = new AppContext();
		app.initialize();
		final Path folder = Files.createDirectories(data.resolve("project"));
		// The assertion sits in @BeforeAll, so a failed start fails every test before any menu is
		// built.
		assertEquals(ExitStatus.SUCCESS, app.run(AppSession.getInstance(), AppProject.create(folder, true), Map.of()));
	}

	@AfterAll
	static void close() {
		app.getFrame().dispose();
	}

	@Test
	void theTimelineRowMenuExpandsTheRow() {
		final RootItem row = new RootItem();
		final TimelineView timeline = app.getFrame().getOutlineView();
		// A right-button press at (5, 5) with a click count of 1 and the popup-trigger flag set to
		// true.
		final MouseEvent click = new MouseEvent(timeline, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3);
		final JPopupMenu menu = new ClickContext(timeline, click, row).createPopup();
		assertEquals(5, menu.getComponentCount(), "reload, expand all, collapse all, expand row, reload row");
		((JMenuItem) menu.getComponent(3)).doClick();
		assertTrue(app.getFrame().getSourceTable().isExpanded(row));
	}

	@Test
	void theEntityMenuSelectsTheEntity() {
		final Entity entity = new Entity("pump", null);
		final JPopupMenu menu = new ClickContext(app.getFrame().getExtraTable(), entity, 0, 0).createPopup();
		((JMenuItem) menu.getComponent(2)).doClick();
		assertSame(entity, AppContext2.getSelection(), "the third entry selects the entity");
		((JMenuItem) menu.getComponent(0)).doClick();
		assertTrue(app.getFrame().getGroupTable().getRows().contains(entity), "the first adds it to the group table");
	}
}
