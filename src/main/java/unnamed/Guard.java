/*
 * Holds one document's state: its takes, each paired through a map with its timeline row, plus
 * pages, paths, scenarios, tiles, scene nodes and volumes. Changes go out to the selection
 * listeners through fire, which builds a TimelineEvent with this document as source, while hover
 * listeners are told only from paintEntries. The paint methods share one MouseState: paintEntries
 * lays the rows out and records target, fallback and selection, which paintSelections then frames.
 * A take must have gone through addEmployee before updatePage renames its row, because the row is
 * looked up in that map.
 */
package unnamed;

import geometry.PlanarPoint;
import geometry.Point2d2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The controller of the open document: its timeline entries with their items, and the views that
 * listen to their changes.
 */
public class Guard {

	/**
	 * Static, so one mode flag is shared by every document; setState changes it for all of them.
	 */
	private static int modeFlag = 1;
	private static int debugFlag;

	private final List<TimelineEntry> entries = new ArrayList<>();
	private final List<SelectionListener> listeners = new ArrayList<>();
	private final List<SelectionListener> hoverListeners = new ArrayList<>();
	private boolean filtered;
	private final String id;
	private final Application application;
	private final FocusManager focusManager = new FocusManager();
	private final List<Page> pages = new ArrayList<>();
	/**
	 * Holds the takes; getTakes and getEmployees return this same list.
	 */
	private final List<Employee> takes = new ArrayList<>();
	private final List<NamedItem> paths = new ArrayList<>();
	private final List<NamedItem> scenarios = new ArrayList<>();
	private final List<Tile> tiles = new ArrayList<>();
	private SceneItem element;
	/**
	 * Maps each take to the row made for it, so removal and renaming can find the row.
	 */
	private final java.util.Map<Employee, TimelineEntry> rows = new java.util.HashMap<>();

	/** Makes the windows that have the focus take the application's key events. */
	public static class FocusManager {
		public void activate(java.awt.Window window) {
			// Only windows that are KeyHandlers are registered, and nothing happens while no
			// application instance exists.
			if (window instanceof KeyHandler handler && Application.getInstance() != null) {
				Application.getInstance().addKeyHandler(handler);
			}
		}

		public void deactivate(java.awt.Window window) {
			if (window instanceof KeyHandler handler && Application.getInstance() != null) {
				Application.getInstance().removeKeyHandler(handler);
			}
		}
	}

	/** The document {@code id} of {@code application}. */
	public Guard(String id, Application application) {
		this.id = id;
		this.application = application;
	}

	/** The document of the main frame, or a new one when there is no main frame. */
	public static Guard current() {
		// Without a main window each call makes a new, empty document with an empty id, so state
		// put into it is not kept between calls.
		return MainWindow3.getInstance() != null ? MainWindow3.getInstance().getController()
				: new Guard("", Application.getInstance());
	}

	public String getId() {
		return id;
	}

	public Application getApplication() {
		return application;
	}

	public FocusManager getFocusManager() {
		return focusManager;
	}

	public List<Page> getPages() {
		return pages;
	}

	public List<Page> getNodes() {
		// Returns the same list as getPages, so changes through either show in both.
		return pages;
	}

	public void addNode(Page page) {
		pages.add(page);
	}

	/** Tells the views that {@code page} has changed. */
	public void updateNode(Page page) {
		fire(page, SelectionListener::onItemUpdated);
	}

	/** The takes, each shown on the timeline as a row of its tracks. */
	public List<Employee> getTakes() {
		return takes;
	}

	public List<Employee> getEmployees() {
		return takes;
	}

	/** The tracks of the takes. */
	public List<Track> getEntities() {
		// Keeps only Track items; Stream.toList gives an unmodifiable list.
		return takes.stream().flatMap(take -> take.getItems().stream()).filter(Track.class::isInstance)
				.map(Track.class::cast).toList();
	}

	/** The scene objects that the tracks move, each once. */
	public List<Category> getCategories() {
		// Nulls are dropped and duplicates removed by equals, keeping the order of first
		// appearance.
		return getEntities().stream().map(Track::getCategory).filter(java.util.Objects::nonNull).distinct().toList();
	}

	private final RequestHandler requestHandler = new RequestHandler();

	/** What takes the requests that the document's windows make about an item. */
	public RequestHandler getRequestHandler() {
		return requestHandler;
	}

	public void addEmployee(Employee take) {
		takes.add(take);
		// The row takes in the take's items present at this moment; addEntry then tells the
		// listeners with the row, not the take, as the item.
		final TimelineEntry entry = new TimelineEntry(take.getName());
		take.getItems().forEach(entry::addChild);
		rows.put(take, entry);
		addEntry(entry);
	}

	public void removeEmployee(Employee take) {
		takes.remove(take);
		// The row leaves the map and the timeline together; a take never added removes no row.
		entries.remove(rows.remove(take));
		fire(take, SelectionListener::onItemRemoved);
	}

	public List<Employee> filterEmployees(java.util.function.Predicate<Employee> filter) {
		// Returns a new mutable list; the takes themselves are not changed.
		return takes.stream().filter(filter).collect(java.util.stream.Collectors.toList());
	}

	/** The start of the earliest take (now, without takes). */
	public Calendar getLowerBound() {
		final Calendar bound = Calendar.getInstance();
		// Each call returns a new Calendar, so callers may change it freely.
		takes.stream().mapToLong(take -> take.getStart().getTimeInMillis()).min().ifPresent(bound::setTimeInMillis);
		return bound;
	}

	/** The end of the latest take (now, without takes). */
	public Calendar getUpperBound() {
		final Calendar bound = Calendar.getInstance();
		takes.stream().mapToLong(take -> take.getEnd().getTimeInMillis()).max().ifPresent(bound::setTimeInMillis);
		return bound;
	}

	/** The item that the sequences are made for. */
	public void setElement(SceneItem element) {
		this.element = element;
	}

	public void removeItem(SceneItem item) {
		// Compares by reference, so only the very item given to setElement is cleared.
		if (element == item) {
			element = null;
		}
	}

	private final List<SceneItem> sceneNodes = new ArrayList<>();

	/** The group of the running project whose id is {@code key}, or null. */
	public BaseConfig findNode(long key) {
		// The running project comes from AppContext2; with none the answer is null.
		return AppContext2.getProject() == null ? null : AppContext2.getProject().getItems().find(key);
	}

	/** Keeps the scene item {@code node} in the document, once. */
	public void putNode(SceneItem node) {
		// contains uses equals, so an equal node is not added twice.
		if (!sceneNodes.contains(node)) {
			sceneNodes.add(node);
		}
	}

	/** Takes the scene item {@code node} out of the document. */
	public void removeNode(SceneItem node) {
		sceneNodes.remove(node);
	}

	/** Places {@code project} in the scene by a view's transform {@code matrix}, at the view's scale {@code scale}. */
	public static void applyMatrix(geometry.Matrix42 matrix, float scale, Account project) {
		// The caller's matrix is copied before the scale is set, so it stays unchanged.
		final geometry.Matrix42 placement = new geometry.Matrix42(matrix);
		placement.setScale(scale);
		project.setTransform(new geometry.Matrix4(placement));
	}

	public NamedItem createPath() {
		return new NamedItem();
	}

	public void addPath(NamedItem path) {
		paths.add(path);
	}

	public void removeTile(Tile tile) {
		tiles.remove(tile);
	}

	public List<NamedItem> getScenarios() {
		return scenarios;
	}

	public NamedItem createScenario() {
		final NamedItem scenario = new NamedItem();
		// Named by the count plus one (two scenarios give "3") but not added: addScenario or
		// saveScenario keeps it.
		scenario.setName(String.valueOf(scenarios.size() + 1));
		return scenario;
	}

	public void addScenario(NamedItem scenario) {
		scenarios.add(scenario);
	}

	/** Keeps {@code scenario} in the document. */
	public void saveScenario(NamedItem scenario) {
		// Unlike addScenario, this skips a scenario already present.
		if (!scenarios.contains(scenario)) {
			scenarios.add(scenario);
		}
	}

	/** The scene objects that the key frames may move: those of the tracks. */
	public List<Category> getItems() {
		return getCategories();
	}

	/** The scene object named {@code name}, or null. */
	public Category findItem(String name) {
		// Searches the tracks' objects on each call; the first with an equal name wins.
		return getItems().stream().filter(item -> item.getName().equals(name)).findFirst().orElse(null);
	}

	/** The properties that the document keeps for the scene object of {@code key} (its own), or null. */
	public PropertyMap getProperties(String key) {
		final Category item = findItem(key);
		return item == null ? null : item.getProperties();
	}

	/** The paths that key frames may follow, as the key-frame editor names them: its groups. */
	public List<NamedItem> getGroups() {
		return paths;
	}

	/** The path named {@code name}, or null. */
	public NamedItem findGroup(String name) {
		return paths.stream().filter(path -> path.getName().equals(name)).findFirst().orElse(null);
	}

	/** The track named {@code name}, or null. */
	public Tile findTile(String name) {
		return tiles.stream().filter(tile -> tile.getName().equals(name)).findFirst().orElse(null);
	}

	/** Spans {@code take} over its tracks and tells the views that it has changed. */
	public void commit(Employee take) {
		// The take is refreshed before the listeners are told, so they see its new span.
		take.refresh();
		fire(take, SelectionListener::onItemUpdated);
	}

	private final NotificationHandler notificationHandler = new NotificationHandler();

	/** What the document does with an item that an editor hands it: selects it. */
	public static class NotificationHandler {
		public void handleAdd(AddNotification item, BaseEditorDialog editor) {
			AppContext2.getSelectionModel().select(item);
		}

		public void handleRelated(RelatedNotification item, BaseEditorDialog editor) {
			AppContext2.getSelectionModel().select(item);
		}
	}

	public NotificationHandler getNotificationHandler() {
		return notificationHandler;
	}

	/** The flag that the views test before their steps; never 0. */
	public static int getModeFlag() {
		return modeFlag;
	}

	/** The flag that the views test inside their steps; 0. */
	public static int getDebugFlag() {
		return debugFlag;
	}

	public static void setState(int state) {
		// Changes the static flag, so every document and every view sees the new state.
		modeFlag = state;
	}

	public List<TimelineEntry> getEntries() {
		return entries;
	}

	/** Adds a row to the timeline. */
	public void addEntry(TimelineEntry entry) {
		entries.add(entry);
		fire(entry, SelectionListener::onItemAdded);
	}

	/** True when the timeline shows all its rows, the hidden ones too. */
	public boolean isFiltered() {
		return filtered;
	}

	/** True when the document has rows to show. */
	public boolean isLoaded() {
		return !entries.isEmpty();
	}

	public void addListener(SelectionListener listener) {
		listeners.add(listener);
	}

	public void addHoverListener(SelectionListener listener) {
		hoverListeners.add(listener);
	}

	public void removeHoverListener(SelectionListener listener) {
		hoverListeners.remove(listener);
	}

	/** Tells the views that {@code region} has been moved or resized. */
	public void addRegion(Region2 region) {
		fire(region, SelectionListener::onItemResized);
	}

	private void fire(RootItem item, java.util.function.BiConsumer<SelectionListener, TimelineEvent> call) {
		final TimelineEvent event = new TimelineEvent(this, item);
		// Iterates over a copy so a listener may add or remove listeners during the call without
		// breaking the loop; hover listeners are not told here.
		for (SelectionListener listener : new ArrayList<>(listeners)) {
			call.accept(listener, event);
		}
	}

	private List<TimelineEntry> shownEntries() {
		final List<TimelineEntry> shown = new ArrayList<>();
		for (TimelineEntry entry : entries) {
			// With filtered true every row is shown; otherwise only the visible ones.
			if (filtered || entry.isVisible()) {
				shown.add(entry);
			}
		}
		return shown;
	}

	/**
	 * Lays the rows out below the calendar's header and draws them (when {@code draw}); the item under
	 * {@code mouse} becomes the pointer's target (a row's header its fallback), and a click selects it.
	 */
	public boolean paintEntries(boolean draw, PlanarPoint mouse, Graphics2D g, Calendar calendar, RowLayout grid,
			MouseState state, int width) {
		// Rows start below the header at TimelineView.height1; each advances y by the padding plus
		// one itemHeight per label, so a row with 3 labels takes itemPadding + 3 × itemHeight.
		int y = TimelineView.height1;
		final HitResult hit = new HitResult();
		final Point2d2 pointer = mouse == null ? null : new Point2d2(mouse.x, mouse.y);
		for (TimelineEntry entry : shownEntries()) {
			// layout runs before paint so the row's position is set when it draws and hit-tests.
			entry.layout(y);
			entry.paint(draw, pointer, g, calendar, grid, hit, width);
			y += TimelineView.itemPadding + entry.getLabels().size() * TimelineView.itemHeight;
		}
		// Nothing under the pointer leaves the state untouched and returns false.
		if (hit.item == null) {
			return false;
		}
		// A row header only becomes the fallback: it is neither hovered nor selected.
		if (hit.item instanceof TimelineEntry) {
			state.fallback = hit.item;
		} else {
			state.target = hit.item;
			for (SelectionListener listener : new ArrayList<>(hoverListeners)) {
				listener.onItemHovered(new TimelineEvent(this, hit.item));
			}
			// Only the primary button selects; other buttons just set the target and the hover.
			if (state.button == MouseEvent.BUTTON1) {
				state.selected = hit.item;
			}
		}
		return true;
	}

	/** Draws each row's outline. */
	public boolean paintOutlines(boolean draw, PlanarPoint mouse, Graphics2D g, Calendar calendar, RowLayout grid,
			MouseState state, int width) {
		boolean hit = false;
		final Point2d2 pointer = mouse == null ? null : new Point2d2(mouse.x, mouse.y);
		for (TimelineEntry entry : shownEntries()) {
			// |= keeps the loop going after a hit, so every row's outline is drawn.
			hit |= entry.paintOutline(draw, pointer, g, calendar, grid, null, width);
		}
		return hit;
	}

	/** Frames the selected item. */
	public boolean paintSelections(boolean draw, PlanarPoint mouse, Graphics2D g, Calendar calendar, RowLayout grid,
			MouseState state, int width) {
		final RootItem selected = state.selected;
		if (!draw || selected == null) {
			return false;
		}
		final int span = width - TimelineView.leftMargin;
		// Both ends are placed past the left margin within the width that remains.
		final int x = TimelineView.leftMargin + TimelineView.timeToX(selected.getStart(), calendar, grid.period, span);
		final int x2 = TimelineView.leftMargin + TimelineView.timeToX(selected.getEnd(), calendar, grid.period, span);
		// The frame is widened 2 pixels on each side and is at least 2 pixels wide inside: start
		// and end at x = 100 give a bar from 98, 6 pixels wide.
		Drawing.drawBar(g, new Point2d2(x - 2, selected.yOffset), Math.max(x2 - x, 2) + 4,
				TimelineView.itemHeight, FillStyle.FILLED_AND_HEDGE, null, Color.RED, new BasicStroke(2), null, null,
				null);
		// Returns false even after drawing.
		return false;
	}

	/**
	 * The legend in the calendar's top left corner: under the pointer, it lists the document's rows.
	 */
	public boolean paintLabels(boolean draw, PlanarPoint mouse, Graphics2D g, Calendar calendar, RowLayout grid,
			MouseState state, int width) {
		// Only a pointer inside the corner rectangle, leftMargin wide and height1 tall, shows the
		// legend.
		if (mouse == null || !new Rectangle(0, 0, TimelineView.leftMargin, TimelineView.height1).contains(mouse.x,
				mouse.y)) {
			return false;
		}
		state.overlay = this;
		for (TimelineEntry entry : shownEntries()) {
			// Entries are appended to the state's list, which is not cleared here.
			state.entries.add(new LegendItem(entry.getName()));
		}
		return true;
	}

	private final List<Volume> volumes = new ArrayList<>();
	private final Linker linker = new Linker();

	/** The categorizations of the takes: each sorts them into its time regions. */
	public List<Volume> getVolumes() {
		return volumes;
	}

	/** What links the views attached to the entities to their targets. */
	public Linker getLinker() {
		return linker;
	}

	/** Makes {@code dialog}, a window of the document, take the key events while it has the focus. */
	public void registerDialog(java.awt.Window dialog) {
		// The listener keeps the dialog registered for key events only while it has the focus.
		dialog.addWindowFocusListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowGainedFocus(java.awt.event.WindowEvent e) {
				focusManager.activate(dialog);
			}

			@Override
			public void windowLostFocus(java.awt.event.WindowEvent e) {
				focusManager.deactivate(dialog);
			}
		});
	}

	/** Takes {@code entity} off its page. */
	public void removeEntity(Entity entity) {
		if (entity.getPage() instanceof Page page) {
			page.removeEntity(entity);
		}
		// Listeners are told about the entity's page even when it is not a Page.
		fire(entity.getPage(), SelectionListener::onItemUpdated);
	}

	/** Takes {@code entity} off its page and unlinks what is attached to it. */
	public void deleteEntity(Entity entity) {
		// The attached Reference is unlinked before the entity leaves its page.
		if (entity.getAttachment() instanceof Reference view) {
			linker.unlink(view);
		}
		removeEntity(entity);
	}

	/** Takes {@code page} out of the document and out of the regions that held it. */
	public void deletePage(Employee page) {
		for (Volume volume : volumes) {
			// The page is taken out of every region of every volume before it leaves the pages and
			// the takes, and removeEmployee sends onItemRemoved.
			volume.getRegions().forEach(region -> region.getMembers().remove(page));
		}
		if (page instanceof Page node) {
			pages.remove(node);
		}
		removeEmployee(page);
	}

	/** A node of the sequencer made of {@code item}: a take (copies of its tracks, and its place) or another dated item. */
	public Page toPage(FrameBase item) {
		// The item's name serves as both names; only a take passes its transform.
		final Page page = new Page(id, item.getName(), item.getName(), item.getTimestamp(),
				item instanceof Employee take ? take.getTransform() : null);
		if (item instanceof Employee take) {
			for (FrameBase part : take.getItems()) {
				if (part instanceof Track source) {
					// Only Track parts are copied, each into a new Track on the page; other parts
					// are skipped.
					final Track track = new Track(page);
					track.setName(source.getName());
					track.setElement(source.getElement());
					track.setHost(source.getProperties());
					track.setTransform(source.getTransform());
					track.setPath(source.getTimeline());
					// The start is copied by time value into the new track's own calendar.
					track.getStart().setTime(source.getStart().getTime());
					track.setDuration(source.getDuration());
					page.getItems().add(track);
				}
			}
			// Refreshed after all tracks are added, so the page's span covers them.
			page.refresh();
		}
		return page;
	}

	/** Keeps {@code page} in the document (a node with the nodes, a take with the takes) and, unless {@code quiet}, tells the views. */
	public void updatePage(Employee page, boolean quiet) {
		// A page new to the nodes or the takes is added; a new take also gets its row, which fires
		// onItemAdded even when quiet.
		if (page instanceof Page node && !pages.contains(node)) {
			addNode(node);
		}
		if (!takes.contains(page)) {
			addEmployee(page);
		}
		// The row exists here because addEmployee has just made it when missing; it takes the
		// page's current name.
		rows.get(page).setName(page.getName());
		if (!quiet) {
			fire(page, SelectionListener::onItemUpdated);
		}
	}

	public void selectPage(Employee page) {
		fire(page, SelectionListener::onItemSelected);
	}

	public void openPage(Employee page) {
		fire(page, SelectionListener::onItemFocused);
	}

	/** The state of the plan's views (the mode flag). */
	public static int getState() {
		// Reads the same static flag as getModeFlag.
		return modeFlag;
	}
}
