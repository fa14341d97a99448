/*
 * Holds the running program's process-wide state, mostly static: the current instance, run
 * options, display switches, listener registries, a worker thread and a dialog stack. Each
 * instance adds its own preferences, key handlers and view settings. Views, canvases, panels and
 * points of interest are registered in AppContext2's registry; getViews, getItems and getSelection
 * filter that registry by type, so refresh and the view operations reach whatever was registered
 * there. Messages and questions are always logged and open Swing dialogs only when the JVM has a
 * display. Subclasses such as AppContext and AppContext3 are detected with instanceof for the
 * context-specific actions.
 */
package unnamed;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * The running program: shows messages, asks the user, chooses the account and runs it.
 * One instance runs at a time (see {@link #getInstance()}).
 */
public class Application {

	/** True when the start asked for debug traces. */
	public static boolean debugMode;

	/** The viewer's display switches, mirrored by {@link OptionsManager}. */
	public static boolean smoothLighting = true, antialiasing = true, clouds, shadows = true, bloom, motionBlur, fog,
			reflections = true, particles = true, entityShadows, ambientOcclusion, hudVisible = true, chatEnabled,
			fullscreen, showFps, autoJump, invertMouse, soundEnabled = true, musicEnabled, toggleSprint, toggleSneak;

	/**
	 * Per-instance values under keys such as "rangeX", "stepY", "pointSize" and "closeUnpinned";
	 * the setters below and getPointSize read and write here.
	 */
	private final PropertyMap preferences = new PropertyMap();

	/** The user's preferences of this run (the view's ranges and steps among them). */
	public PropertyMap getPreferences() {
		return preferences;
	}

	/** Sets the view's range along x; {@code save} also keeps it as the preferred range. */
	public void setRangeX(double range, boolean save) {
		// The value is stored whatever save is, so the range is kept in the preferences in both
		// cases.
		preferences.put("rangeX", range);
	}

	public void setRangeY(double range, boolean save) {
		preferences.put("rangeY", range);
	}

	public void setStepX(double step, boolean save) {
		preferences.put("stepX", step);
	}

	public void setStepY(double step, boolean save) {
		preferences.put("stepY", step);
	}

	/**
	 * Always the last Application constructed; instance(), getInstance(), getServices() and
	 * findInstance() all return it.
	 */
	private static Application instance;
	private static final RunOptions runOptions = new RunOptions();
	/**
	 * Kept in registration order; registering the same listener again replaces its info without
	 * changing its place.
	 */
	private static final Map<Consumer<Application>, ItemInfo> exitListeners = new LinkedHashMap<>();
	/**
	 * Each construction appends here, and nothing in this class removes an entry.
	 */
	private static final List<Application> instances = new ArrayList<>();

	private boolean option;

	static {
		// Registered when the class loads, so the exit listeners run on a normal JVM shutdown even
		// if no Application was ever constructed.
		Runtime.getRuntime().addShutdownHook(new Thread(Application::fireExit));
	}

	public Application() {
		// Each new Application replaces the current one, so the last one made wins.
		instance = this;
		instances.add(this);
	}

	public static Application instance() {
		return instance;
	}

	public static Application getInstance() {
		return instance;
	}

	/** Every application object made in this process. */
	static List<Application> getInstances() {
		return instances;
	}

	/** The options of this run. */
	public static RunOptions getRunOptions() {
		return runOptions;
	}

	/** Options of this run: batch mode runs without windows. */
	public static class RunOptions {
		private boolean batchMode;

		public boolean isBatchMode() {
			return batchMode;
		}

		public void setBatchMode(boolean batchMode) {
			this.batchMode = batchMode;
		}
	}

	/** Sets the level of the program's log. */
	public static void setLogLevel(Level level) {
		Configurator.setRootLevel(level);
	}

	/** Turns the debug traces of the program on or off. */
	public void setDebug(boolean debug) {
		debugMode = debug;
		// Turning debug off sets INFO, not the level that was active before.
		setLogLevel(debug ? Level.DEBUG : Level.INFO);
	}

	/** Turns the finest traces of the program's log on or off. */
	public void setTrace(boolean trace) {
		// setTrace(false) leaves the level as it is; only setDebug lowers it again.
		if (trace) {
			setLogLevel(Level.TRACE);
		}
	}

	/** Closes the open popup menus. */
	public void hidePopups() {
		// Clearing the selected path of the default manager closes every open menu and popup chain
		// at once.
		javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
	}

	/** The Java runtime and the machine this program runs on. */
	public static Map<String, Object> getRuntimeInfo() {
		final Map<String, Object> info = new LinkedHashMap<>();
		// A LinkedHashMap keeps the keys in the order java, processors, maxMemory; maxMemory is in
		// bytes.
		info.put("java", Runtime.version());
		info.put("processors", Runtime.getRuntime().availableProcessors());
		info.put("maxMemory", Runtime.getRuntime().maxMemory());
		return info;
	}

	/**
	 * Separate from the exit listeners and static, so one registration serves every Application
	 * instance.
	 */
	private static final Map<Consumer<Application>, ItemInfo> settingsListeners = new LinkedHashMap<>();

	/** Registers {@code listener}, run with the application when its display settings change (the point size). */
	public static void addListener(Consumer<Application> listener, ItemInfo info) {
		settingsListeners.put(listener, info);
	}

	/** The size, in pixels, that the 3D view draws a point of a cloud at; 1 unless set. */
	public float getPointSize() {
		// A program that never set the size gets 1.
		return preferences.getFloat("pointSize", 1f);
	}

	/** Sets the size of the points of the 3D view and tells the settings' listeners. */
	public void setPointSize(float size) {
		preferences.put("pointSize", size);
		// Iterating a copy lets a listener register another one during the call without a
		// ConcurrentModificationException; an exception from a listener stops the loop and reaches
		// the caller.
		for (Consumer<Application> listener : new ArrayList<>(settingsListeners.keySet())) {
			listener.accept(this);
		}
	}

	/** Registers {@code listener}, run when the program ends. */
	public static void addExitListener(Consumer<Application> listener, ItemInfo info) {
		exitListeners.put(listener, info);
	}

	private static void fireExit() {
		// A copy is iterated, and each RuntimeException is logged and skipped so the remaining
		// listeners still run.
		for (Consumer<Application> listener : new ArrayList<>(exitListeners.keySet())) {
			try {
				// Listeners receive the current instance, which is null when no Application was
				// ever constructed.
				listener.accept(instance);
			} catch (RuntimeException e) {
				Log.logger.debug(Log.stackTrace(e));
			}
		}
	}

	/** The value {@code supplier} gives, or {@code fallback} when it fails. */
	public static Object getOrDefault(Supplier<?> supplier, Object fallback) {
		try {
			final Object value = supplier.get();
			// A null value counts as failure: a supplier giving null with fallback 0 returns 0.
			// Errors other than RuntimeException still propagate.
			return value == null ? fallback : value;
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	/** Prepares the application before the start reads its options. */
	public void initialize() {
		// A headless JVM switches the run to batch mode; this must happen before the run options
		// are read.
		runOptions.setBatchMode(!isGuiSupported());
	}

	public boolean isGuiSupported() {
		return !GraphicsEnvironment.isHeadless();
	}

	public void setOption(boolean option) {
		this.option = option;
	}

	/** Shows {@code message} under {@code title}. */
	public void showMessage(Messages message, Messages title, MessageType type, Icon icon) {
		// Logged in every case, so a headless run still records the message.
		Log.logger.info(title + ": " + message);
		if (isGuiSupported()) {
			JOptionPane.showMessageDialog(null, message.toString(), title.toString(), type.getOptionType(), icon);
		}
	}

	public void showDialog(Messages message, Messages title, MessageType type, Icon icon) {
		showMessage(message, title, type, icon);
	}

	/** Asks {@code question}; true when the user says yes. */
	public boolean askYesNo(Messages question, Messages title, MessageType type) {
		// Headless runs answer false without asking; closing the dialog also gives false, since
		// only YES_OPTION counts.
		return isGuiSupported() && JOptionPane.showConfirmDialog(null, question.toString(), title.toString(),
				JOptionPane.YES_NO_OPTION, type.getOptionType()) == JOptionPane.YES_OPTION;
	}

	/** The account to run, or null when the user gives up. */
	public Account selectAccount(Map<String, String> params, AppSession session, Config config) {
		return null;
	}

	/** Runs {@code account}. */
	public ExitStatus run(AppSession session, Account account, Map<String, String> params) {
		return ExitStatus.SUCCESS;
	}

	/** True when the program runs as the project creator tool. */
	public boolean isCreatorMode() {
		return false;
	}

	/** Called when the licence dialog closes; the start goes on from its own licence check. */
	public void onLicenseChecked() {
		Log.logger.debug("licence dialog closed");
	}

	private static final java.util.concurrent.ExecutorService worker = java.util.concurrent.Executors
			.newSingleThreadExecutor(task -> {
				final Thread thread = new Thread(task, "application worker");
				// A daemon thread does not keep the JVM alive, so tasks still queued at exit may
				// never run.
				thread.setDaemon(true);
				// An exception escaping a task is logged at error level instead of going
				// unreported.
				thread.setUncaughtExceptionHandler((_, error) -> Log.logger.error(Log.stackTrace(error)));
				return thread;
			});

	/** Runs a task on the application's worker thread, one after the other. */
	public void submit(Runnable task) {
		worker.execute(task);
	}

	/** The projector of the running account's document, or null. */
	public Projector getProjector() {
		final DocumentWriter writer = AppContext2.getDocumentWriter();
		// Null when there is no document writer.
		return writer == null ? null : writer.getProjector();
	}

	/** The state this application has reached; an application that is not a context has only been created. */
	public LifecycleState reloadFromModel() {
		return LifecycleState.CREATED;
	}

	private final SyncEntry.SyncList syncs = new SyncEntry.SyncList();
	private final Factory factory = new Factory();

	/** The running application, which serves the sync records and the progress tasks. */
	public static Application getServices() {
		return instance;
	}

	public SyncEntry.SyncList getSyncs() {
		return syncs;
	}

	public Factory getFactory() {
		return factory;
	}

	/** The program's main frame, or null before it is opened. */
	public MainWindow3 getFrame() {
		return MainWindow3.getInstance();
	}

	public AppSession getSession() {
		return AppSession.getInstance();
	}

	private static final java.util.Deque<java.awt.Window> dialogStack = new java.util.ArrayDeque<>();

	/** The modal dialogs shown now, the newest first. */
	public static java.util.Deque<java.awt.Window> getDialogStack() {
		return dialogStack;
	}

	private final List<KeyHandler> keyHandlers = new ArrayList<>();

	/** Registers a window that takes key events while it is shown. */
	public void addKeyHandler(KeyHandler handler) {
		keyHandlers.add(handler);
	}

	public void removeKeyHandler(KeyHandler handler) {
		keyHandlers.remove(handler);
	}

	/** Offers a key event to the registered handlers, the newest first; true if one consumed it. */
	public boolean handleKey(java.awt.event.KeyEvent event) {
		// The list is walked from its end, so the handler registered last is asked first, and the
		// first one that consumes the event stops the search.
		for (int i = keyHandlers.size() - 1; i >= 0; i--) {
			if (keyHandlers.get(i).handleKey(event)) {
				return true;
			}
		}
		return false;
	}

	/** Takes back a database connection that its manager has released: it is closed. */
	public void returnConnection(java.sql.Connection connection) {
		try {
			// Closing ends the connection rather than pooling it; a failure is only logged at
			// debug level.
			connection.close();
		} catch (java.sql.SQLException e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}

	private final Stage stage = new Stage();

	/** The files staged for the views. */
	public Stage getStage() {
		return stage;
	}

	private boolean foreignStationsShown;

	/** Keeps {@code view} among the program's views (the 3D views, the maps). */
	public void registerView(Reference view) {
		addView(view);
		// Only the first registration in the process sets primary, and nothing shown here resets
		// it.
		if (primary == null) {
			primary = view;
		}
	}

	/** The first view registered: the main 3D view. */
	public static Reference primary;
	private Reference currentRef;

	/** The view that the shortcuts act on: the one made current, else the first view. */
	public Reference getCurrentRef() {
		// Example: with no current view and views [a, b] this gives a; with no views at all it
		// gives null.
		return currentRef != null ? currentRef : getViews().isEmpty() ? null : getViews().get(0);
	}

	public void setCurrentRef(Reference view) {
		currentRef = view;
	}

	/** Keeps the map {@code canvas} among the views. */
	public void registerCanvas(MapCanvas canvas) {
		registerView(canvas);
	}

	private final PropertyMap resources = new PropertyMap();

	/** The names of the program's resources (icons) by key. */
	public PropertyMap getResources() {
		return resources;
	}

	/** Writes a picture of {@code view} into the screenshots folder of the data folder; null when it fails. */
	public java.nio.file.Path takeScreenshot(Reference view) {
		// A null or hidden view yields null without writing anything.
		if (view == null || !view.isShowing()) {
			return null;
		}
		try {
			// The capture takes the view's area on screen, so anything overlapping it at that
			// moment appears in the picture.
			final java.awt.Rectangle bounds = new java.awt.Rectangle(view.getLocationOnScreen(), view.getSize());
			final java.awt.image.BufferedImage image = new java.awt.Robot().createScreenCapture(bounds);
			final java.nio.file.Path folder = java.nio.file.Files
					.createDirectories(getSession().getDataPath().resolveSibling("screenshots"));
			// Named by the current time in milliseconds, so captures taken in different
			// milliseconds do not overwrite each other.
			final java.nio.file.Path file = folder.resolve("screenshot-" + System.currentTimeMillis() + ".png");
			javax.imageio.ImageIO.write(image, "png", file.toFile());
			return file;
		} catch (java.awt.AWTException | java.io.IOException e) {
			Log.logger.error(e.getMessage());
			return null;
		}
	}

	/** Shows where {@code direction} stands in the maps. */
	public void localize(Direction direction, boolean animate, boolean repaint) {
		for (Reference view : getViews()) {
			// Only map views take part; other views ignore the direction.
			if (view instanceof MapCanvas map) {
				map.showDirection(direction, animate, repaint);
			}
		}
	}

	public boolean isForeignStationsShown() {
		return foreignStationsShown;
	}

	/** Shows or hides the stations of other projects in the views. */
	public void setForeignStationsShown(boolean shown, boolean repaint) {
		foreignStationsShown = shown;
		if (repaint) {
			// Views are repainted only when asked, so a caller setting several switches can
			// repaint once at the end.
			getViews().forEach(Reference::repaint);
		}
	}

	/** True while the stations may not be shown or hidden: while a task of the program runs. */
	public boolean isStationsLocked() {
		// Only an AppContext3 can be busy here; any other application is never locked.
		return this instanceof AppContext3 context && context.isBusy();
	}

	/** True when the open document has stations. */
	public boolean hasStationData() {
		final DocumentWriter writer = AppContext2.getDocumentWriter();
		return writer != null && !writer.getDirections().isEmpty();
	}

	/** Shows or hides the point clouds in the views of {@code mode} (all views for ALL). */
	public void setPointCloudDisplayed(boolean displayed, ViewMode mode) {
		for (Reference view : getViews()) {
			// Example: with VIEW3D, a Reference3D matches (true == true); a view that is not a
			// Reference3D matches only for modes other than VIEW3D and ALL.
			final boolean matches = mode == ViewMode.ALL || (mode == ViewMode.VIEW3D) == (view instanceof Reference3D);
			if (matches) {
				view.setPointCloudDisplayed(displayed);
			}
		}
	}

	/** True when the session opens projects read-only. */
	public static boolean isReadOnlyMode() {
		return AppSession.getInstance().isReadOnly();
	}

	/** Redraws the application's window after its views changed. */
	public void refresh() {
		refresh(this);
	}

	public void refresh(Object source) {
		if (getFrame() != null) {
			getFrame().repaint();
		}
		// The registry repaints every registered entry, whether or not the main frame exists.
		AppContext2.getRegistry().repaintAll();
	}

	/** Before imported files are read again: nothing stays selected (the selected items are about to be replaced). */
	public void prepareReload() {
		// Selecting null clears the selection, so nothing keeps a selected item that the reload
		// replaces.
		AppContext2.getSelectionModel().select(null);
	}

	/** Shows the details of the imports: the sync import's list of files. */
	public void openDetails() {
		if (this instanceof AppContext context) {
			// A plain Application that is not an AppContext shows nothing.
			ImportDialog2.show(context);
		}
	}

	/** True when a conversion closes the groups that are not pinned (preference {@code closeUnpinned}). */
	public boolean isCloseUnpinned() {
		// Only a stored Boolean true counts; an unset key or the text "true" gives false.
		return Boolean.TRUE.equals(getPreferences().get("closeUnpinned"));
	}

	/** Ends a search: the window's busy cursor goes back to the normal one. */
	public void cancelSearch() {
		if (getFrame() != null) {
			getFrame().setCursor(java.awt.Cursor.getDefaultCursor());
		}
	}

	/**
	 * Copy-on-write lets handlers be added while fireItemEvent is iterating; the iteration sees
	 * the list as it was when it began.
	 */
	private static final List<ItemEventHandler> itemEventHandlers = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Registers a handler that hears every change of an item. */
	public void addItemEventHandler(ItemEventHandler handler) {
		itemEventHandlers.add(handler);
	}

	static List<ItemEventHandler> getItemEventHandlers() {
		return itemEventHandlers;
	}

	/** Passes a change of an item on to the registered handlers. */
	public static void fireItemEvent(ChangeEvent2 event) {
		// A handler that throws stops the delivery, and the handlers after it miss the event.
		itemEventHandlers.forEach(handler -> handler.handleChangeEvent(event));
	}

	private final PropertyMap tableSettings = new PropertyMap();
	private final PropertyMap properties = new PropertyMap();
	private boolean wireframeEnabled;

	/** The application's own properties (the look of the 3D view among them). */
	public PropertyMap getProperties() {
		return properties;
	}

	/** Whether the 3D view draws polygons as their outlines. */
	public boolean isWireframeEnabled() {
		return wireframeEnabled;
	}

	/** The name under which styles of the element state {@code key} are kept. */
	public static String getColorKeyName(ColorKey key) {
		return key.name();
	}

	/** Registers a view, a canvas or a panel of the application: a refresh redraws it. */
	public void addView(Object view) {
		AppContext2.getRegistry().register(view);
	}

	public void addCanvas(java.awt.Component canvas) {
		AppContext2.getRegistry().register(canvas);
	}

	public void addPanel(java.awt.Component panel) {
		AppContext2.getRegistry().register(panel);
	}

	/** Registers a tab of the element window with the application's views. */
	public void addSceneTab(SceneTab tab) {
		addView(tab);
	}

	/** Registers {@code listener} for the changes of the items. */
	public void addListener(ItemEventHandler listener) {
		addItemEventHandler(listener);
	}

	/** The settings of the application's tables (client properties of each table). */
	private FileState fileState;

	/** The presets of the active store (see StoreRegistry), listed from its folder the first time. */
	public FileState getFileState() {
		if (fileState == null) {
			// Built on the first call from the active store's config folder, which that call
			// creates; later calls return the same object even if the active store has changed
			// since.
			fileState = new FileState(AppSession.getInstance().getDirectory(getPresetsStore()));
		}
		return fileState;
	}

	public Store getPresetsStore() {
		return StoreRegistry.getInstance().getActiveStore();
	}

	public PropertyMap getTableSettings() {
		return tableSettings;
	}

	/** Shows {@code message} as the application's status, for {@code seconds} seconds (0: until the next one). */
	public void showStatus(Messages message, int seconds, MessageType level) {
		// ERROR is logged at error level and every other type at info level.
		Log.logger.log(level == MessageType.ERROR ? Level.ERROR : Level.INFO, message.toString());
	}

	/** Registers a window that takes key events while it is shown (addKeyHandler). */
	public void register(KeyHandler handler) {
		addKeyHandler(handler);
	}

	public void unregister(KeyHandler handler) {
		removeKeyHandler(handler);
	}

	/** The program's name, as the session names its installation. */
	public String getAppName() {
		return getSession().getInstallName();
	}

	/** The program's version. */
	public String getVersion() {
		return getSession().getVersionName();
	}

	/** The registered views that draw the scene. */
	public List<Reference> getViews() {
		// Rebuilt on each call from the registry, in its order, and returned as an unmodifiable
		// list.
		return AppContext2.getRegistry().getEntries().stream().filter(Reference.class::isInstance).map(Reference.class::cast).toList();
	}

	/** The registered views of the kind {@code mode}. */
	public List<Reference> getViews(ViewMode mode) {
		return getViews().stream().filter(view -> view.getViewMode() == mode).toList();
	}

	/** The look of the tables: their settings. */
	public PropertyMap getTableStyle() {
		return getTableSettings();
	}

	/** The fields of the items that the tables list and filter on. */
	public String[] getKnownItems() {
		return TablePreferences.getTreeColumns();
	}
	private final ViewToggler viewToggler = new ViewToggler();

	/** The transform tool of the views. */
	public ViewToggler getViewToggler() {
		return viewToggler;
	}

	/** The running application, when there is one. */
	public static java.util.Optional<Application> findInstance() {
		return java.util.Optional.ofNullable(instance);
	}

	/** Takes a window that shows among the open dialogs; one that takes key events gets them. */
	public void addWindow(java.awt.Window window) {
		// push puts the newest window at the head, which getDialog reads with peek.
		getDialogStack().push(window);
		if (window instanceof KeyHandler handler) {
			addKeyHandler(handler);
		}
	}

	/** True when ultra-high-definition sources are taken: the setting {@code app.uhd} (a system property). */
	public boolean isUhdEnabled() {
		return Boolean.getBoolean("app.uhd");
	}

	/** Keeps {@code source} in the scene as a point of interest. */
	public void addPoi(SourceItem source) {
		AppContext2.getRegistry().register(source);
		// The source is registered before the ITEM_ADDED event, so handlers already find it in the
		// registry.
		fireItemEvent(new ChangeEvent2(source, ChangeType.ITEM_ADDED, false));
	}

	public void removeWindow(java.awt.Window window) {
		// Removing a window that was never added changes nothing.
		getDialogStack().remove(window);
		if (window instanceof KeyHandler handler) {
			removeKeyHandler(handler);
		}
	}

	/** The dialog shown last that is still open, or null. */
	public java.awt.Window getDialog() {
		return getDialogStack().isEmpty() ? null : getDialogStack().peek();
	}
	/** Takes {@code view} among the application's views, which a refresh redraws. */
	public void register(Object view) {
		AppContext2.getRegistry().register(view);
	}



	/** Shows a report: its title, a line about it and its text (logged when the program runs without windows). */
	public void showReport(Messages title, Messages detail, String text) {
		Log.logger.info(title + ": " + detail + "\n" + text);
		if (isGuiSupported()) {
			// The text sits in a non-editable area of 20 rows by 60 columns, scrolled when it is
			// longer.
			final javax.swing.JTextArea area = new javax.swing.JTextArea(text, 20, 60);
			area.setEditable(false);
			JOptionPane.showMessageDialog(getFrame(), new Object[] { detail.toString(), new javax.swing.JScrollPane(area) },
					title.toString(), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/** The panel that shows the selected items in its viewer (the elements window's), or null. */
	public SelectionPanel getSelection() {
		// The first SelectionPanel in registration order wins, or null when none is registered.
		return AppContext2.getRegistry().getEntries().stream().filter(SelectionPanel.class::isInstance).map(SelectionPanel.class::cast)
				.findFirst().orElse(null);
	}

	/** True when an item can be located: a panel shows the selected items. */
	public boolean isLocatable() {
		return getSelection() != null;
	}

	/** Shows {@code item} in {@code selection}'s viewer. */
	public void locate(AddNotification item, SelectionPanel selection, Object options) {
		// The item is shown alone: the selection becomes a set with just this item.
		selection.updateSelection(java.util.Set.of(item), AppContext2.getAccount(), true);
	}

	/** Opens {@code item}: it becomes the selection, and a session item is opened in the session. */
	public void open(Object item, Object anchor, boolean focus, boolean hideTitle) {
		AppContext2.getSelectionModel().select(item);
		// Every item becomes the selection; only a Handler, and only when this is an AppContext,
		// is also opened in the open session.
		if (item instanceof Handler handler && this instanceof AppContext context) {
			context.getOpenSession().open(handler, null, anchor, focus);
		}
	}
	/** The items of the running program that the renderer draws: those registered that are items. */
	public List<Item> getItems() {
		// Collected with Collectors.toList, unlike getViews, so this list is a fresh collection.
		return AppContext2.getRegistry().getEntries().stream().filter(Item.class::isInstance).map(Item.class::cast)
				.collect(java.util.stream.Collectors.toList());
	}

	/** The name of the user of the session. */
	public String getUserName() {
		return AppSession.getInstance().getUserName();
	}

	/** Hands {@code argument} to what handles actions of {@code kind}: nothing, in a plain application. */
	public void post(ActionKind kind, Object argument) {
	}

	/** Takes {@code item} out of the scene and of the open views. */
	public void removeItem(AddNotification item) {
		if (item instanceof SceneElement element) {
			// Scene elements leave the scene first, and ITEM_DELETED is fired for every item,
			// scene element or not.
			AppConstants.removeElement(element);
		}
		fireItemEvent(new ChangeEvent2(item, ChangeType.ITEM_DELETED, false));
	}

	// what the selection menus ask of the application, and the forms of open and locate that they call

	/** True when the open project may be changed. */
	public boolean isEditable() {
		return !isReadOnlyMode();
	}

	/** True while a task of the program runs. */
	public boolean isBusy() {
		return false;
	}

	/** The list that the survey panel shows, or null when there is none. */
	public Refresher getRefresher() {
		return null;
	}

	/** The component a menu opened without one belongs to: the first view, else the main frame. */
	public java.awt.Component getDefaultComponent() {
		// The first registered view is preferred; with no views the main frame is used, which may
		// still be null.
		return getViews().isEmpty() ? getFrame() : getViews().get(0);
	}

	/** The views that show the scene now; with {@code pointOfView}, only the point-of-view ones. */
	public List<Reference> getVisibleViews(boolean pointOfView) {
		// Example: with pointOfView false, every showing view qualifies; with true, only showing
		// POV views do.
		return getViews().stream().filter(view -> view.isShowing() && (!pointOfView || view.getViewMode() == ViewMode.POV)).toList();
	}

	/** Shows {@code items} (groups by their items) in {@code selection}'s viewer. */
	public void execute(SelectionPanel selection, List<? extends SceneItem> items) {
		final java.util.Set<AddNotification> shown = new java.util.LinkedHashSet<>();
		// collectItems expands each item, and the LinkedHashSet drops duplicates while keeping
		// first-seen order.
		items.forEach(item -> shown.addAll(BaseConfig.collectItems(item)));
		selection.updateSelection(shown, AppContext2.getAccount(), true);
	}

	/** Shows {@code item} in {@code selection}'s viewer; the 3D views move to {@code point} when one is given. */
	public void execute(Object item, SelectionPanel selection, geometry.Vector3 point) {
		// An item that is not a SceneItem changes nothing in the viewer, but the views still move.
		if (item instanceof SceneItem shown) {
			execute(selection, List.of(shown));
		}
		moveViews(point);
	}

	/** Opens {@code item}; the 3D views move to {@code point} when one is given. */
	public void execute(Object item, geometry.Vector3 point, boolean focus, boolean hideTitle) {
		open(item, point, focus, hideTitle);
		moveViews(point);
	}

	/** Opens each of {@code items} of the project {@code project}. */
	public void execute(List<? extends SceneItem> items, ActiveItem project) {
		// Each item is opened in turn, replacing the selection, so the last item ends selected;
		// the title setting comes from OptionsManager.
		items.forEach(item -> open(item, null, false, OptionsManager.hideTitle));
	}

	private void moveViews(geometry.Vector3 point) {
		if (point != null) {
			// Only VIEW3D views move; a null point leaves every view where it is.
			getViews(ViewMode.VIEW3D).forEach(view -> view.moveTo(point, null, -1));
		}
	}


	/** The context that runs the program's windows. */
	public static AppContext3 getContext() {
		return AppContext3.getInstance();
	}
}
