/*
 * Static actions behind the entity and page menus, each taking the window it acts on. Selection
 * goes through the shared selection model of AppContext2. Centring selects and then scrolls the
 * window's vertical bar; inspecting, expanding and dropping hand the item to one of the window's
 * tables. The only state is the followed item: the follow actions set it before centring and
 * getFollowed hands it out. Nothing here clears it, so it holds until the next follow call
 * replaces it.
 */
package unnamed;

/** What the planner's entity and page menus do: select, centre, follow, inspect, expand, drop, activate. */
public final class EntityCommands {

	/**
	 * Static, so one value is shared by every window; it holds an Entity or a Page.
	 */
	private static Object followed;

	private EntityCommands() {
	}

	/** The entity or page that the timeline follows, or null. */
	public static Object getFollowed() {
		return followed;
	}

	public static void selectBuilding(MainWindow3 window, Building building) {
		AppContext2.getSelectionModel().select(building);
	}

	public static void selectEntity(MainWindow3 window, Entity entity) {
		AppContext2.getSelectionModel().select(entity);
	}

	public static void selectPage(MainWindow3 window, Page page) {
		AppContext2.getSelectionModel().select(page);
	}

	public static void selectPageInLevel(Guard level, Page page) {
		AppContext2.getSelectionModel().select(page);
	}

	/** Selects the entity's page and scrolls the timeline to it. */
	public static void centerEntity(MainWindow3 window, Entity entity) {
		center(window, entity.getPage());
	}

	public static void centerPage(MainWindow3 window, Page page) {
		center(window, page);
	}

	/**
	 * A null item does nothing, so an entity with no page is neither selected nor scrolled to. The
	 * bar is set so the item sits half a window below the visible top: an item at y 1000 in a
	 * window 600 high gives the value 700.
	 */
	private static void center(MainWindow3 window, FrameBase item) {
		if (item != null) {
			AppContext2.getSelectionModel().select(item);
			window.getScrollPane().getVerticalScrollBar().setValue(item.getY() - window.getHeight() / 2);
		}
	}

	public static void followEntity(MainWindow3 window, Entity entity) {
		// Set before centring, so getFollowed already reports the new item while the scroll
		// happens.
		followed = entity;
		centerEntity(window, entity);
	}

	public static void followPage(MainWindow3 window, Page page) {
		followed = page;
		centerPage(window, page);
	}

	/** Shows the entity's metadata. */
	public static void inspectEntity(MainWindow3 window, Entity entity) {
		window.getMetadataTable().show(window, entity);
	}

	/** Shows the page's metadata. */
	public static void inspectPage(MainWindow3 window, Page page) {
		window.getMetadataTable().show(window, page);
	}

	public static void expandEntity(MainWindow3 window, Entity entity) {
		window.getSourceTable().expandItem(window, entity);
	}

	public static void collapseEntity(MainWindow3 window, Entity entity) {
		window.getSourceTable().collapseItem(window, entity);
	}

	public static void expandPage(MainWindow3 window, Page page) {
		window.getSourceTable().expandItem(window, page);
	}

	/** Takes the entity off its page and out of the attached list. */
	public static void dropEntity(MainWindow3 window, Entity entity) {
		// The entity always leaves the attached list; if its page is not a Page, the page keeps
		// it.
		window.getExtraTable().detach(window, entity);
		if (entity.getPage() instanceof Page page) {
			page.removeEntity(entity);
		}
	}

	/** Takes the page out of the group table. */
	public static void dropPage(MainWindow3 window, Page page) {
		window.getGroupTable().getRows().remove(page);
		window.repaint();
	}

	public static void setPageActive(MainWindow3 window, Page page, boolean active) {
		page.setActive(active);
		window.repaint();
	}
}
