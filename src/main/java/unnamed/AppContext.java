/*
 * Runs one interactive session. The constructor makes the newest instance the static current one,
 * and selectAccount asks the project chooser. run keeps the session and account, hands the account
 * to AppContext2 and, on the Swing event thread, starts with a progress listener (a start-up
 * splash, or log lines without windows) before opening the frame. state goes from CREATED to
 * INITIALIZED in initialize, to RUNNING in startSession and to STOPPED in stopAll. The publishing
 * part caches a d.Project for the account, copies its files into the compiled folder in the
 * background and stamps compiledAt, which getChangedItems compares file times against.
 */
package unnamed;

import java.util.Map;
import java.util.function.Consumer;

import javax.swing.Icon;

/**
 * The interactive application: chooses the project, opens the main frame and runs the session.
 */
public class AppContext extends AppContext3 {

	/**
	 * reloadFromModel reads it back; only initialize, startSession and stopAll change it.
	 */
	private LifecycleState state = LifecycleState.CREATED;
	private AppSession session;
	private Account account;

	/** The interactive context that runs now, or null. */
	public static AppContext current;

	/** A switch that a workspace's settings file sets under a hidden key; nothing in the program reads it. */
	private static boolean flag;

	public static void e(boolean value) {
		flag = value;
	}

	/** The filters of the file dialogs. */
	public final FileFilters fileFilters = new FileFilters();

	public AppContext() {
		super();
		// Each new instance replaces the previous one as current, so the last one constructed
		// wins.
		current = this;
	}

	/** Asks for one file in {@code directory}; null when the user gives up. */
	public java.io.File chooseFile(Object filter, java.io.File directory) {
		// An ExtensionFilter is offered alone; any other filter, null included, is replaced by the
		// project file filter.
		final ChooserResult result = FileDialogs.show(FileDialogMode.OPEN_ONE, directory, null,
				filter instanceof javafx.stage.FileChooser.ExtensionFilter extension ? java.util.List.of(extension)
						: java.util.List.of(fileFilters.create(new Messages("file.project"))),
				null, null);
		// Cancelling the dialog gives null, never a file.
		return result.isApproved() ? result.getFile() : null;
	}

	/** Runs {@code action} on every application object of this process. */
	public static void forEachInstance(Consumer<Application> action) {
		for (Application app : Application.getInstances()) {
			action.accept(app);
		}
	}

	/** The folder of the program's own configuration files. */
	public java.nio.file.Path getConfigDir() {
		return Environment.getInstance().getBaseDir();
	}

	/** The folder of the user's configuration files. */
	public java.nio.file.Path getUserConfigDir() {
		return Environment.getInstance().getConfigDir();
	}

	/** The state this context has reached. */
	public LifecycleState reloadFromModel() {
		return state;
	}

	/** The view of this context: the main frame. */
	public MainWindow3 getView() {
		return getFrame();
	}

	/** What the remote bridge publishes for other starts to call. */
	public AppContext3 getRemoteService() {
		return this;
	}

	@Override
	public void initialize() {
		super.initialize();
		// Set only after the superclass finishes, so a failing super.initialize leaves the state
		// at CREATED.
		state = LifecycleState.INITIALIZED;
	}

	/** Shows {@code question} after {@code intro} and waits for the user. */
	public void promptConfirm(Messages question, Messages intro, MessageType level, Icon icon) {
		showMessage(question, intro, level, icon);
	}

	/** Prepares the surroundings of the session; false when it cannot run. */
	public boolean setupEnvironment() {
		return true;
	}

	protected ProgressListener createSession(AppSession session, String context, AppProject project) {
		// The splash needs both windows and a project; otherwise messages and errors go to the log
		// at info and error level.
		if (isGuiSupported() && project != null) {
			// the start-up splash shows the session's progress until the main frame is open
			final StartupSplash splash = new StartupSplash(session, session.getInstallName(), project);
			splash.setVisible(true);
			return splash;
		}
		return new ProgressListener() {
			@Override
			public void showMessage(String message) {
				Log.logger.info(message);
			}

			@Override
			public void showError(String message) {
				Log.logger.error(message);
			}
		};
	}

	/* Publishing the project (PublishDialog): its metadata, the compile of its files into the compiled folder. */

	private d.Project activeProject;
	private boolean locked;
	private long compiledAt;
	private java.nio.file.Path publishPath;
	private java.util.concurrent.CompletableFuture<Status> compile;

	/** The publishing metadata of the project this context runs. */
	public d.Project getActiveProject() {
		// While account is null, a new d.Project is built on every call; once both exist, the
		// cached one is kept.
		if (activeProject == null || account == null) {
			activeProject = new d.Project(account);
		}
		return activeProject;
	}

	/** Closes the views of {@code projects}; they show the project again once it is reloaded. */
	public void closeProjects(java.util.List<d.Project> projects, boolean save) {
		// A list that does not contain the cached project (checked by equals) changes nothing.
		// With save, the edits are applied before the views are invalidated.
		if (projects.contains(activeProject)) {
			if (save) {
				activeProject.applyChanges();
			}
			resetViews();
		}
	}

	/** Draws the views anew. */
	public void resetViews() {
		getViews().forEach(view -> view.setValid(false));
	}

	/** Stops a compile that runs. */
	public void clearSession() {
		if (compile != null) {
			// cancel completes the future with a CancellationException for whoever waits on it.
			// Only the latest compile is held, so earlier ones are not reached.
			compile.cancel(true);
		}
	}

	/** The project may be edited: it is not locked by a compile. */
	public boolean canEdit() {
		return !locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/** The project was compiled before: its compiled folder exists. */
	public boolean wasCompiled() {
		// False both when the folder is missing and when the path is a plain file.
		return java.nio.file.Files.isDirectory(getCompiledDir());
	}

	/** The project has edits that are not saved. */
	public boolean hasPendingChanges() {
		// False without an account.
		return account != null && account.isDirty();
	}

	/** Saves the project's edits before a compile. */
	public void prepareSave(boolean all, boolean quiet, java.awt.Component parent) {
		// Needs an account; the three arguments play no part.
		account.saveAll();
	}

	/** Counts every file as changed, as the compile that follows a save takes them all. */
	public void resetState() {
		// With 0, every existing file's modification time is later, so getChangedItems returns
		// them all.
		compiledAt = 0;
	}

	/** The files of the project changed since its last compile. */
	public java.util.Set<java.nio.file.Path> getChangedItems() {
		final d.Project project = getActiveProject();
		// File.lastModified is 0 for a missing file, so such a file never counts as changed. For
		// example, with compiledAt at 1000, a file stamped 1500 is included and one stamped 900 is
		// not.
		return project.getFiles().stream()
				.filter(file -> project.getFolder().resolve(file).toFile().lastModified() > compiledAt)
				.collect(java.util.stream.Collectors.toSet());
	}

	/** The folder the project is compiled into. */
	public java.nio.file.Path getCompiledDir() {
		// Without an account this is the folder compiled under the data root.
		return account == null ? AppSession.getDataRoot().resolve("compiled") : account.getCompiledPath();
	}

	/** Compiles the project in the background: copies its files ({@code items}, or all with null) into the compiled folder. */
	public java.util.concurrent.CompletableFuture<Status> publishAsync(java.util.Set<?> items) {
		final d.Project project = getActiveProject();
		// Resolved now on the calling thread, so the task writes to the folder that was current at
		// the call.
		final java.nio.file.Path target = getCompiledDir();
		// Runs on the common fork-join pool; the new future replaces any earlier one in compile.
		compile = java.util.concurrent.CompletableFuture.supplyAsync(() -> {
			try {
				if (items == null) {
					// A full compile empties the target first, so files gone from the project
					// leave the compiled folder too. A partial compile leaves the other files in
					// place.
					org.apache.commons.io.FileUtils.deleteDirectory(target.toFile());
				}
				for (java.nio.file.Path file : project.getFiles()) {
					if (items == null || items.contains(file)) {
						// Resolving the relative path keeps its subfolders under the target, and
						// createDirectories builds them before the copy.
						final java.nio.file.Path to = target.resolve(file.toString());
						java.nio.file.Files.createDirectories(to.getParent());
						java.nio.file.Files.copy(project.getFolder().resolve(file), to,
								java.nio.file.StandardCopyOption.REPLACE_EXISTING);
					}
				}
			} catch (java.io.IOException e) {
				// The future then completes exceptionally, and compiledAt keeps its old value.
				throw new java.io.UncheckedIOException(e);
			}
			// Stamped only after every copy has succeeded.
			compiledAt = System.currentTimeMillis();
			return Status.SUCCESS;
		});
		return compile;
	}

	public void refreshUi() {
		refresh((Object) null);
	}

	/** The folder the project was published to last. */
	public void setPublishPath(java.nio.file.Path path) {
		publishPath = path;
	}

	/** The text of {@code path} when it names a file or folder that exists, else null. */
	public String openPath(java.nio.file.Path path) {
		// For example, an existing relative path gives its absolute form, and a missing one gives
		// null.
		return path.toFile().exists() ? path.toAbsolutePath().toString() : null;
	}

	/** The project to run, chosen in the project chooser; null when the user gives up. */
	protected AppProject chooseFile(AppSession session, Config config, AppProject project) {
		final ProjectChooserDialog chooser = new ProjectChooserDialog(session, config, project);
		// confirmed is read right after construction, so the dialog must have its answer by the
		// time its constructor returns.
		return chooser.confirmed ? chooser.getProject() : null;
	}

	@Override
	public Account selectAccount(Map<String, String> params, AppSession session, Config config) {
		return chooseFile(session, config, null);
	}

	/** True when a session is running. */
	public boolean canRun() {
		// False until run keeps an account.
		return account != null;
	}

	/** Starts the session: opens the main frame when windows are supported. */
	public void startSession(StartEvent event) {
		// Set before the frame opens, so code that runs while it opens already sees RUNNING.
		state = LifecycleState.RUNNING;
		if (isGuiSupported()) {
			// Progress reads 0.5 before the frame opens and 1 after it. Without windows it jumps
			// straight to 1, and then the listener is dismissed.
			event.getListener().setProgress(0.5);
			openFrame(session == null ? "" : session.getInstallName());
		}
		event.getListener().setProgress(1);
		event.getListener().dismiss();
	}

	/** Stops the session. */
	public void stopAll() {
		state = LifecycleState.STOPPED;
	}

	@Override
	public ExitStatus run(AppSession session, Account account, Map<String, String> params) {
		this.session = session;
		// Returns before the account is kept, so canRun stays as it was.
		if (!setupEnvironment()) {
			return ExitStatus.FAILED;
		}
		this.account = account;
		// Published to AppContext2 before any window opens, so code the frame runs can read it.
		AppContext2.setAccount(account);
		// the splash and the main frame are Swing windows: they are built and shown on the event thread
		final Runnable start = () -> startSession(new StartEvent(createSession(session, "",
				account instanceof AppProject project ? project : null)));
		// invokeAndWait cannot be called on the event thread itself, so there the start runs
		// directly.
		if (javax.swing.SwingUtilities.isEventDispatchThread()) {
			start.run();
		} else {
			try {
				javax.swing.SwingUtilities.invokeAndWait(start);
			} catch (java.lang.reflect.InvocationTargetException e) {
				// Errors and runtime exceptions from the start are rethrown as they are; checked
				// ones are wrapped in IllegalStateException.
				if (e.getCause() instanceof Error error) {
					throw error;
				}
				throw e.getCause() instanceof RuntimeException cause ? cause : new IllegalStateException(e.getCause());
			} catch (InterruptedException e) {
				// Restores the interrupt flag for callers up the stack and reports failure; the
				// start may still run later on the event thread.
				Thread.currentThread().interrupt();
				return ExitStatus.FAILED;
			}
		}
		return ExitStatus.SUCCESS;
	}

	/** A path field is about to open the file chooser. */
	public void onBrowse() {
		Log.logger.debug("file chooser opened");
	}

	/** The current context when it is an AppContext, else null. */
	public static AppContext getInstance() {
		// Null when the current context is some other AppContext3, or when there is none.
		return AppContext3.getInstance() instanceof AppContext context ? context : null;
	}

	/** The context that runs now: this one. */
	public AppContext3 getActiveContext() {
		return this;
	}

	/** The project this context runs: the chosen account. */
	/** The item the context works on: its project. */
	public ActiveItem getActive() {
		return getProject();
	}

	public Account getProject() {
		return account;
	}

	/** The items open in the context: its project, when it has one. */
	public java.util.List<ActiveItem> items() {
		// An immutable list of at most one item.
		return account == null ? java.util.List.of() : java.util.List.of(account);
	}

	/** The item this context works on: the running account when it is one, else null. */
	public ActiveItem getActiveItem() {
		return account instanceof ActiveItem item ? item : null;
	}

	private final Preferences preferences = new Preferences();

	/** The user's preferences for saving documents. */
	public Preferences preferences() {
		return preferences;
	}

	private final java.util.List<java.awt.Component> components = new java.util.ArrayList<>();

	/** The items open in this context's session. */
	public OpenItems getOpenSession() {
		return getWorkspace().getSession();
	}

	/** Handles a command map that no more special handler took: as a call handed over by another start. */
	public boolean handle(Map<String, String> params, PropertyMap result) {
		// result is not filled in; the answer comes from handleRemoteCall alone.
		return handleRemoteCall(params);
	}

	/** Runs {@code command} on the running context (when there is one); {@code info} names the command. */
	public static void dispatchCommand(Consumer<AppContext> command, ItemInfo info) {
		final AppContext context = getInstance();
		// Without a running AppContext the command is dropped silently; info plays no part.
		if (context != null) {
			command.accept(context);
		}
	}

	/** Applies view properties: a position among them is where the active view's camera moves to. */
	public void applyProperties(PropertyMap properties) {
		final DocumentHolder holder = DocumentHolder.getActive();
		// The active holder is looked up once. Values that are not Vector3s are skipped, and every
		// Vector3 found moves the camera, in the map's iteration order.
		for (Object value : properties.values()) {
			if (holder != null && value instanceof geometry.Vector3 target) {
				holder.getView().moveCamera(holder.getView().getCamera(null), null, target, null, true, true);
			}
		}
	}

	/** Puts {@code component} into the main frame (when it is open) until {@link #reset()}. */
	public void addComponent(java.awt.Component component) {
		// Kept in the list even without a frame, so reset still forgets it. A component added
		// before the frame opens is not put into the frame later.
		components.add(component);
		if (getFrame() != null) {
			getFrame().getContentPane().add(component);
			getFrame().revalidate();
		}
	}

	/** Takes the components added with {@link #addComponent} out of the main frame again. */
	public void reset() {
		if (getFrame() != null) {
			// Components are removed from the pane only while a frame exists; the list is cleared
			// either way.
			components.forEach(getFrame().getContentPane()::remove);
			getFrame().revalidate();
			getFrame().repaint();
		}
		components.clear();
	}

	/** The direction of the open document that shows {@code node} (found by its name), or null. */
	public Direction findSelection(AddNotification node, Object source, boolean create, boolean exact) {
		final DocumentWriter writer = AppContext2.getDocumentWriter();
		// Only the node's name is used, so nodes sharing a name find the same direction; source,
		// create and exact play no part.
		return writer == null || node == null ? null : writer.findDirection(node.getName());
	}

	/** Moves the active view's camera to where {@code direction} stands. */
	public void focusSelection(Direction direction, boolean animate, boolean repaint) {
		final DocumentHolder holder = DocumentHolder.getActive();
		if (holder != null) {
			// direction must not be null while a view is active, since its position is read.
			holder.getView().moveCamera(holder.getView().getCamera(null), null, direction.getPosition(), null, animate, repaint);
		}
	}

	/** Sends {@code payload} (of kind {@code type}) to the remote service when one is open; else it goes unused. */
	public void sendPayloadOrUnused(PropertyMap payload, PayloadType type) {
		final AsyncRequestBase service = ResourceLoader.service;
		// Nothing is sent without an active service; type plays no part.
		if (service != null && service.isActive()) {
			service.send(payload.toMap());
		}
	}

	/** The progress area of the program. */
	public ProgressTarget getProgressTarget() {
		return ProgressTarget.instance();
	}

	private final ProfileManager profileManager = new ProfileManager();

	public ProfileManager getProfileManager() {
		return profileManager;
	}

	/** Sets the scale of the views; with {@code updateMap} the session's map draws again. */
	public void setScale(double scale, boolean updateMap) {
		getProperties().put("scale", scale);
		refreshMap(updateMap);
	}

	/** Sets the height of the views' eye above the ground; with {@code updateMap} the map draws again. */
	public void setHeight(double height, boolean updateMap) {
		getProperties().put("height", height);
		refreshMap(updateMap);
	}

	/** Sets how far the views see; with {@code updateMap} the map draws again. */
	public void setDistance(double distance, boolean updateMap) {
		getProperties().put("distance", distance);
		refreshMap(updateMap);
	}

	/** Shows the views as they would be at {@code distance}, which is not kept. */
	public void preview(double distance, boolean updateMap) {
		// Kept under previewDistance, apart from distance, so the stored distance stays as it was.
		getProperties().put("previewDistance", distance);
		getViews().forEach(view -> view.setValid(false));
		refreshMap(updateMap);
	}

	/** Sets the distance back to the {@code stored} one. */
	public void restoreSetting(double stored, boolean updateMap) {
		// Goes through setDistance, so the map redraws under the same rule.
		setDistance(stored, updateMap);
	}

	private void refreshMap(boolean updateMap) {
		// The session is read even when updateMap is false, so the workspace must always have one.
		final MapCanvas map = getOpenSession().getMap();
		if (updateMap && map != null) {
			map.refresh();
		}
	}

	/** Sets the speed of the mouse wheel's zoom in the panels. */
	public void setZoomSpeed(int speed) {
		getProperties().put("zoomSpeed", speed);
	}

	public void setZoomInverted(boolean inverted) {
		getProperties().put("zoomInverted", inverted);
	}

	/** Sets the speed of the mouse wheel's zoom in the 3D views. */
	public void setZoomSpeed3d(int speed) {
		getProperties().put("zoomSpeed3d", speed);
	}

	public void setZoomInverted3d(boolean inverted) {
		getProperties().put("zoomInverted3d", inverted);
	}

	private final DataExporter exporter = new DataExporter();

	/** What moves the exchanged data to a new exchange folder. */
	public DataExporter getExporter() {
		return exporter;
	}

	/** The service that exchanges data with other programs: the exporter. */
	public DataExporter getExportService() {
		// Returns the same instance as getExporter.
		return exporter;
	}

	/** The project of this context when it is a {@code type}, else null. */
	public <T> T getService(Class<T> type) {
		// Also null when there is no project, since isInstance(null) is false.
		return type.isInstance(getProject()) ? type.cast(getProject()) : null;
	}

	/** The main window: the main frame. */
	public MainWindow3 getMainWindow() {
		return getFrame();
	}
	/** A progress log of a task, shown under its title. */
	public TaskStatus createProgress(String title) {
		final TaskStatus progress = new TaskStatus();
		progress.setTitle(title);
		// Shown at once, before the caller reports any progress.
		progress.show();
		return progress;
	}

	// what the global shortcuts (KeyHandler2) command in the main frame

	/** Shows or hides the side panels. */
	public void setPanelVisible(boolean visible) {
		if (getFrame() != null) {
			getFrame().setSidePanelsVisible(visible);
		}
	}

	/** The navigation panel of the main frame, or null before it opens. */
	public NavigationPanel getPanel() {
		return getFrame() == null ? null : getFrame().getNavigationPanel();
	}

	public StatusBar getStatusBar() {
		// Without a frame, a fresh StatusBar outside any window is returned, so whatever is set on
		// it is not shown.
		return getFrame() == null ? new StatusBar() : getFrame().getStatusBar();
	}

	/** Takes the selected item of the 3D view out of the scene. */
	public void deleteSelected() {
		final Reference3D view = getMainView();
		// Does nothing without a main view or a selection.
		if (view != null && view.getSelectedElement() != null) {
			view.removeElement(view.getSelectedElement());
		}
	}

	/** Whether the views show their button bars. */
	public boolean isOverlayVisible() {
		// allMatch is true for an empty list, so with no views this reports visible.
		return getViews().stream().allMatch(Reference::isOverlayVisible);
	}

	public void setOverlayVisible(boolean visible) {
		getViews().forEach(view -> view.setOverlayVisible(visible));
	}

	/** Opens the window of the project's elements. */
	public void openAdvancedView() {
		MainWindow.show(this);
	}

	/** What the shortcuts act on: the selected item of the 3D view, else the program's selection. */
	public Object getCurrentObject() {
		final Reference3D view = getMainView();
		// The view's own selection takes precedence over AppContext2's.
		return view != null && view.getSelectedElement() != null ? view.getSelectedElement() : AppContext2.getSelection();
	}

	/** Docks the 3D view among the panels, or lets it float. */
	public void toggleLayout() {
		// Flips the current dock state.
		applyDockState(!getDockState());
	}

	/** Keeps the frame's state (whether the 3D view is docked) in the settings. */
	public void saveState() {
		// Stored under the key "docked".
		getSettings().put("docked", getDockState());
	}

	public void forEachView(Consumer<Reference> action, boolean all) {
		// Every view is visited, whatever all says.
		getViews().forEach(action);
	}

	/** The decimals that coordinates are shown with: millimetres. */
	public int getPrecision() {
		return 3;
	}

	/** Ends the drag of {@code item} and takes it out of the selection. */
	public void cancel(Object item) {
		// The drag always ends. The selection is cleared only when item equals the selected
		// object, so a null item just ends the drag.
		Preferences.getInstance().endDrag();
		if (item != null && item.equals(AppContext2.getSelection())) {
			AppContext2.getSelectionModel().select(null);
		}
	}

	/** Ends the drag in the views and draws them again. */
	public void finish() {
		Preferences.getInstance().endDrag();
		refreshDisplay();
	}

	/** The side panels. */
	public java.awt.Component getSettingsPanel() {
		// Without a frame this is an empty panel.
		return getFrame() == null ? new javax.swing.JPanel() : getFrame().getSideStation().getComponent();
	}

	public void refreshDisplay() {
		getViews().forEach(Reference::refresh);
	}

	public Reference getPrimaryView() {
		// The first and second entries of getViews, or null when there are not enough views.
		return getViews().isEmpty() ? null : getViews().get(0);
	}

	public Reference getSecondaryView() {
		return getViews().size() < 2 ? null : getViews().get(1);
	}

	/** The main frame's cut, redo and undo buttons: its tool bars have none. */
	public javax.swing.AbstractButton getCutButton() {
		return null;
	}

	public javax.swing.AbstractButton getRedoButton() {
		return null;
	}

	public javax.swing.AbstractButton getUndoButton() {
		return null;
	}

	/** The place that the main map shows, or null without a map. */
	public Location getLocation() {
		final MapCanvas map = getWorkspace().getSession().getMap();
		// Also null before the map exists.
		return map == null ? null : map.getMapLocation();
	}
}
