/*
 * An Application subclass that holds the main frame, its panels, and the modes, flags and settings
 * that the tool bars and views read. openFrame builds the frame, loads the plug-ins and adds the
 * global shortcut dispatcher, and only then marks the context active; shutdown clears the flag and
 * disposes the frame. A small event bus maps each ActionKind to its handlers, which post and
 * dispatch run in the order they were added. The most recently constructed context becomes the one
 * that getInstance returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The running application's context: its main frame, and the target of calls that a
 * second start hands over through the remote bridge.
 */
public class AppContext3 extends Application {

	private static AppContext3 instance;

	private boolean active;

	private MainWindow3 frame;

	private Map<String, String> remoteParams;

	public AppContext3() {
		// Every construction replaces the static instance, so getInstance returns the last context
		// created.
		instance = this;
	}

	/** The current context, or null before the application has started. */
	public static AppContext3 getInstance() {
		return instance;
	}

	public boolean isActive() {
		return active;
	}

	protected void setActive(boolean active) {
		this.active = active;
	}

	/** The main frame, or null before it is opened. */
	public MainWindow3 getFrame() {
		return frame;
	}

	/** Opens the main frame. */
	protected MainWindow3 openFrame(String title) {
		frame = new MainWindow3(title);
		frame.addPanels(this);
		// the plug-ins of the folder "plugins" of the program's data, which is watched for new ones
		final java.io.File pluginFolder = Environment.getDataRoot().resolve("plugins").toFile();
		// Creates the folder, and any missing parents, when it does not exist yet.
		pluginFolder.mkdirs();
		new PluginLoader2(this, new java.io.File[0], new java.io.File[] { pluginFolder }).collectAll(frame);
		if (this instanceof AppContext context) { // the global shortcuts, while the frame is open
			final KeyHandler2 shortcuts = new KeyHandler2(new KeyController(context));
			// The dispatcher is added to the focus manager, so it sees key events of every window
			// before they reach the focused component.
			java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(shortcuts);
			frame.addWindowListener(new java.awt.event.WindowAdapter() {
				@Override
				public void windowClosed(java.awt.event.WindowEvent e) {
					// Removed when the frame closes, so the dispatcher does not stay in the focus
					// manager after the frame is gone.
					java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(shortcuts);
				}
			});
		}
		frame.setVisible(true);
		// Set only after the frame is shown, so isActive stays false while the panels and plug-ins
		// load.
		active = true;
		return frame;
	}

	/** The window that dialogs of this context belong to. */
	public MainWindow3 getProfile() {
		return frame;
	}

	/** Takes the parameters that another start handed over; true when they were taken. */
	public boolean handleRemoteCall(Map<String, String> params) {
		// New parameters replace the last ones and are kept even before a frame exists; the method
		// always returns true.
		remoteParams = params;
		if (frame != null) {
			frame.toFront();
		}
		return true;
	}

	/** The parameters last handed over by another start. */
	public Map<String, String> getRemoteParams() {
		return remoteParams;
	}

	/** Ends this context: closes its main frame. */
	public void shutdown() {
		// The frame field is not cleared after dispose, so getFrame still returns the disposed
		// frame.
		active = false;
		if (frame != null) {
			frame.dispose();
		}
	}

	private final ImportController importController = new ImportController();

	/** Makes the progress displays of this context's tasks. */
	public Factory getProgressFactory() {
		return getFactory();
	}

	/** True when the user may change the open project (imports can be removed). */
	public boolean isEditingAllowed() {
		return !isReadOnlyMode();
	}

	/** Keeps the sync records of the imports of this context. */
	public ImportController getImportController() {
		return importController;
	}

	/** The application model that this context's panels work on. */
	public AppContext getModel() {
		// Falls back to the AppContext singleton when this context is not itself an AppContext.
		return this instanceof AppContext context ? context : AppContext.getInstance();
	}

	/** The environment of this run. */
	public Environment getEnvironment() {
		return Environment.getInstance();
	}

	/**
	 * An EnumMap whose handler lists are created on the first addHandler of each kind.
	 */
	private final Map<ActionKind, List<Consumer<Object>>> handlers = new EnumMap<>(ActionKind.class);
	private final PropertyMap settings = new PropertyMap();
	private final Workspace workspace = new Workspace();
	private final List<ToolPanelBase> panels = new ArrayList<>();
	private String currentMode = "";
	private int modeThreshold;
	private boolean optionMode;
	private boolean busy;
	private boolean docked = true;
	private GpuLevel gpuLevel = GpuLevel.MEDIUM;
	/**
	 * Starts from the session's default mode, not a fixed icon size.
	 */
	private int mode = AppSession.getDefaultMode();
	private boolean primaryFlag = true;
	private boolean secondaryFlag = true;

	/** The interface mode: the size of the tool bars' icons, 16, 32 or 48 pixels. */
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** The application that this context runs: itself. */
	public Application getApplication() {
		return this;
	}

	/** Gives the main frame's tool bars the look of the interface mode. */
	public void applyStyle() {
		if (frame != null) {
			frame.refreshToolBars();
		}
	}

	/** Reads the program's texts and images again. */
	public void reloadResources() {
		java.util.ResourceBundle.clearCache();
	}

	/** Draws every window of the program again. */
	public void repaintAll() {
		for (java.awt.Window window : java.awt.Window.getWindows()) {
			window.repaint();
		}
	}

	/** The map's marks of the first kind are shown (the settings dialog's mode). */
	public void setPrimaryFlag(boolean primaryFlag) {
		this.primaryFlag = primaryFlag;
	}

	public void setSecondaryFlag(boolean secondaryFlag) {
		this.secondaryFlag = secondaryFlag;
	}

	/** Runs {@code handler} with the argument of each dispatch of {@code kind}. */
	public void addHandler(ActionKind kind, Consumer<Object> handler) {
		// Adding the same handler twice makes it run twice on each dispatch.
		handlers.computeIfAbsent(kind, _ -> new ArrayList<>()).add(handler);
	}

	@Override
	public void post(ActionKind kind, Object argument) {
		dispatch(kind, argument);
	}

	/** Hands {@code argument} to the handlers of {@code kind}. */
	public void dispatch(ActionKind kind, Object argument) {
		// Loops over a copy, so a handler that adds handlers while it runs does not break the
		// loop; handlers added this way first run on the next dispatch.
		for (Consumer<Object> handler : new ArrayList<>(handlers.getOrDefault(kind, List.of()))) {
			handler.accept(argument);
		}
	}

	/** True when handlers of {@code kind} take the argument; false when none would. */
	public Boolean probe(ActionKind kind, Object argument) {
		// The argument is not looked at: the result is true exactly when at least one handler of
		// the kind is registered.
		return handlers.containsKey(kind) && !handlers.get(kind).isEmpty();
	}

	private final Refresher refresher = new Refresher();

	/** The list of the session's items that the survey panel shows. */
	public Refresher getRefresher() {
		return refresher;
	}

	/** The main frame, which the tool bars command. */
	public MainWindow3 getMainFrame() {
		return getFrame();
	}

	public SelectionModel getSelectionModel() {
		return AppContext2.getSelectionModel();
	}

	/** The settings of the views (icons, labels). */
	public PropertyMap getSettings() {
		return settings;
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	/** The name of the current edit or creation mode; empty for plain selection. */
	public String getCurrentMode() {
		return currentMode;
	}

	public void setCurrentMode(String mode) {
		// Null is stored as empty, so getCurrentMode never returns null.
		currentMode = mode == null ? "" : mode;
	}

	/** The code of the mode last granted by {@link #requestMode}; 0 for none. */
	public int getModeThreshold() {
		return modeThreshold;
	}

	/** Asks for the mode of code {@code threshold}; granted unless the context is busy or the project is read-only. */
	public boolean requestMode(int threshold, String onSuccess) {
		// For example, a busy context refuses every request, and a read-only project refuses
		// threshold 3 but still grants threshold 0.
		if (busy || (threshold > 0 && isReadOnlyMode())) {
			return false;
		}
		// Stored before the dispatch, so handlers of the event already read the new code through
		// getModeThreshold.
		modeThreshold = threshold;
		dispatch(ActionKind.SET_ITEM_CREATE_MODE_CLASS, threshold);
		// A null or empty onSuccess leaves the current mode name unchanged.
		if (onSuccess != null && !onSuccess.isEmpty()) {
			setCurrentMode(onSuccess);
		}
		return true;
	}

	/** True when the licence unlocks the extended tools. */
	public boolean hasExtendedTools() {
		return CheckItem.MY4D_EXTENDED.isEnabled();
	}

	/** The file selected in the views, or null. */
	public AddNotification getActiveFile() {
		return getSelectionModel().getSelection();
	}

	/** True while a task of the context runs. */
	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public boolean isQuickModeActive() {
		return workspace.isQuickMode();
	}

	public GpuLevel getGpuLevel() {
		return gpuLevel;
	}

	public void setGpuLevel(GpuLevel gpuLevel) {
		this.gpuLevel = gpuLevel;
	}

	/** The scale of the tool bar icons (larger on a touch screen). */
	public float getIconScale() {
		// The larger scale applies only when the TOUCH_SCREEN item is enabled.
		return CheckItem.TOUCH_SCREEN.isEnabled() ? 1.5f : 1f;
	}

	/** The panels that show the views (the first is the main 3D view). */
	public List<ToolPanelBase> getPanels() {
		return panels;
	}

	/** The views of the panels, the main 3D view first. */
	public List<Reference> getReferences() {
		final List<Reference> views = new ArrayList<>();
		for (ToolPanelBase panel : panels) {
			// Panels that are not MatConverter are skipped, so an index in this list can differ
			// from the same view's panel index.
			if (panel instanceof MatConverter view) {
				views.add(view.getOwner());
			}
		}
		return views;
	}

	public ToolPanelBase getPanel(int index) {
		return panels.get(index);
	}

	/** True when the main view is docked in the main frame. */
	public boolean getDockState() {
		return docked;
	}

	/** Docks the main view into the main frame, or puts it into its own window. */
	public void applyDockState(boolean docked) {
		this.docked = docked;
		// Without panels or a frame, only the flag is stored and nothing is docked or undocked.
		if (!panels.isEmpty() && frame != null) {
			if (docked) {
				panels.get(0).dock();
			} else {
				panels.get(0).undock();
			}
		}
	}

	public boolean isOptionModeActive() {
		return optionMode;
	}

	/** Switches the option mode, in which the views show the options of the selected item. */
	public void toggleOptionMode() {
		// The tool bars are refreshed so they show the new option state.
		optionMode = !optionMode;
		if (frame != null) {
			frame.refreshToolBars();
		}
	}

	/** Hides ({@code selected}) or shows the side panels of the main frame. */
	public void setMainToggleSelected(boolean selected) {
		if (frame != null) {
			// The argument is inverted: selected hides the side panels, and unselected shows them.
			frame.setSidePanelsVisible(!selected);
		}
	}

	private final List<AddNotification> pointClouds = new ArrayList<>();

	/** The point clouds of the open project; with {@code loadedOnly}, those whose data is loaded. */
	public List<AddNotification> getPointClouds(boolean loadedOnly) {
		// The result is an unmodifiable copy; with loadedOnly, clouds whose getData is null are
		// left out.
		return pointClouds.stream().filter(cloud -> !loadedOnly || cloud.getData() != null).toList();
	}

	public void addPointCloud(AddNotification cloud) {
		pointClouds.add(cloud);
	}

	/** The stations (view directions) of the open document. */
	public List<Direction> getStations(boolean all) {
		// The all argument is not used: both values return the document's full list, or an empty
		// list without a document.
		final DocumentWriter writer = AppContext2.getDocumentWriter();
		return writer == null ? List.of() : writer.getDirections();
	}

	/** The direction of the main view; with {@code first}, the document's first station when the view has none. */
	public Direction getDirection(boolean first) {
		// For example, a main view with no direction, and a document with stations A and B, gives
		// A when first is set and null otherwise.
		final Reference3D view = getMainView();
		if (view != null && view.getDirection() != null) {
			return view.getDirection();
		}
		final List<Direction> stations = getStations(true);
		return first && !stations.isEmpty() ? stations.get(0) : null;
	}

	/** The main 3D view, or null before the main frame opens. */
	public Reference3D getMainView() {
		// Null also when the first panel is not a MatConverter, even if other panels are.
		return panels.isEmpty() || !(panels.get(0) instanceof MatConverter view) ? null : view.getOwner();
	}

	private final List<OverlayListener> overlays = new ArrayList<>();

	/** Has {@code overlay} draw over the views. */
	public void addListener(OverlayListener overlay) {
		// Overlays are kept in the order they were added, and the same overlay can be added more
		// than once.
		overlays.add(overlay);
	}
}
