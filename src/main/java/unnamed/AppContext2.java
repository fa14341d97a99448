/*
 * Holds the application-wide state that the licence checks, loaders and views read. It answers
 * folder and product lookups from system properties and constants, and keeps static account,
 * selection and registry fields that all callers share through one instance. Most account-based
 * answers return null or an empty value while no account is set. It also runs one picking tool at
 * a time: start stores the tool and its callback, handleInput feeds the tool, and complete passes
 * the finished result to the callback after clearing both.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The application's context as the licence manager and the loaders see it: the licence folder,
 * the current account and its document.
 */
public class AppContext2 {

	/** The folder of the licence files: the user's configuration folder of the program. */
	public Path getLicenseDirectory() {
		// The user.home property is read on every call, so a change to it shows in the next
		// result.
		return Paths.get(System.getProperty("user.home"));
	}

	/** Base name of the application's licence files. */
	public String getBaseName() {
		return ProductType.MYSURVEYAPPLICATION.getFileName();
	}

	/** The folder the program is installed in. */
	public String getInstallPath() {
		return System.getProperty("user.dir");
	}

	/** Whether the main window must be put back on a visible screen. */
	public boolean isRelocationForced() {
		return false;
	}

	/**
	 * Per instance, but callers that reach the context through get, getContext or getInstance all
	 * see the same map.
	 */
	private final PropertyMap config = new PropertyMap();

	/** The application's settings. */
	public PropertyMap getConfig() {
		return config;
	}

	/** What Guard2 checks before a licence is trusted: the installation folder. */
	public String getCheckData() {
		return getInstallPath();
	}

	/**
	 * Static, so every instance shares one running account; only setAccount assigns it.
	 */
	private static Account currentAccount;
	private static final SelectionModel selectionModel = new SelectionModel();

	/** The account the application runs, or null before one is opened. */
	public static Account getAccount() {
		return currentAccount;
	}

	public static void setAccount(Account account) {
		currentAccount = account;
	}

	/** The document of the running account, or null. */
	public static DocumentWriter getDocumentWriter() {
		// Returns null, instead of failing, while no account is open.
		return currentAccount == null ? null : currentAccount.getDocumentWriter();
	}

	/** What the user has selected. */
	public static SelectionModel getSelectionModel() {
		return selectionModel;
	}

	/** The selected item, or null when no single item is selected. */
	public static AddNotification getSelectedNode() {
		// A group, or an empty selection, gives null here; use getSelection to see those.
		return selectionModel.getSelected() instanceof AddNotification node ? node : null;
	}

	private static final Registry registry = new Registry();

	/** The views and windows open in the application. */
	public static Registry getRegistry() {
		return registry;
	}

	/** What is selected (an item or a group), or null. */
	public static Object getSelection() {
		return selectionModel.getSelected();
	}

	/** The product the program is. */
	public ProductType getProductInfo() {
		return ProductType.MYSURVEYAPPLICATION;
	}

	/**
	 * The one instance that get, getContext and getInstance all return; other instances made
	 * through the public constructor would have their own config, tool and registered list but
	 * share every static field.
	 */
	private static final AppContext2 context = new AppContext2();

	/** The application's context. */
	public static AppContext2 get() {
		return context;
	}

	/** Takes {@code table} among the application's views, which a refresh redraws. */
	public void install(javax.swing.JTable table) {
		getRegistry().register(table);
	}

	/** The context of the program: the one instance. */
	public static AppContext2 getContext() {
		return context;
	}

	public static AppContext2 getInstance() {
		return context;
	}

	/** The items of the running account (an empty set when none runs). */
	public RootGroups getSelectedItem() {
		// With no account, each call makes a new empty set, so nothing added to it is kept.
		return currentAccount == null ? new RootGroups() : currentAccount.getItems();
	}

	/** The selected group of the running account; with {@code create}, a root group when none is selected. */
	public static BaseConfig getConfig(boolean create) {
		// Each step returns null when the one before it is missing, so any gap in the chain leads
		// to the create rule below.
		final RootGroups items = currentAccount == null ? null : currentAccount.getItems();
		final BaseConfig selected = items == null ? null : items.getSelected(false);
		// The root group made when create is set is new on every call and is not stored in the
		// account.
		return selected == null && create ? new BaseConfig(0, "", new DocumentNode("")) : selected;
	}

	/**
	 * Keeps one local system per account, so repeated calls return the same object and its trash
	 * state carries over.
	 */
	private static final java.util.Map<Account, CoordinateSystem> localSystems = new java.util.WeakHashMap<>();
	private CoordinateSystem current;

	/**
	 * The coordinate systems of the running project: its own local system, named after it (or its folder); with
	 * {@code includeTrashed} also when it is in the trash.
	 */
	public static CoordinateSystem[] getItems(boolean includeTrashed) {
		if (currentAccount == null) {
			return new CoordinateSystem[0];
		}
		// For example, an account with a blank name at the folder /data/site1 gets the system
		// "site1", and an account named "Bridge" gets "Bridge".
		final CoordinateSystem local = localSystems.computeIfAbsent(currentAccount,
				account -> new CoordinateSystem(account.getName(false).isBlank() && account.getLocation() != null
						? String.valueOf(account.getLocation().getFileName()) : account.getName(false), account));
		// A trashed system is left out unless includeTrashed is set, giving an empty array.
		return includeTrashed || !local.isInTrash() ? new CoordinateSystem[] { local } : new CoordinateSystem[0];
	}

	/** The running project. */
	public static ActiveItem getActiveItem() {
		return currentAccount;
	}

	/** The coordinate system that positions are shown in, or null. */
	public CoordinateSystem getCurrent() {
		return current;
	}

	public void setCurrent(CoordinateSystem system) {
		current = system;
	}

	/** The item that the application tells of now: the selected one, or null. */
	public AddNotification getNotification() {
		return getSelectedNode();
	}

	/** Makes {@code selection} (null: nothing) the selection, as the tool {@code owner} chose it. */
	public void setSelection(SelectionContext owner, Object selection) {
		// The owner argument is not used; every caller's choice replaces the shared selection.
		selectionModel.select(selection);
	}

	private SelectionContext tool;
	private java.util.function.Function<Object, ToolResult> toolCallback;

	/**
	 * Runs the picking {@code tool} in the 3D view ({@code anchor}, where it starts from, is left null by the fields): the view's own pointer
	 * handling stops, and the tool's result goes to {@code callback} once complete.
	 */
	public void start(SelectionContext tool, geometry.Point32 anchor, java.util.function.Function<Object, ToolResult> callback) {
		// The anchor is not stored. A second start replaces a running tool and its callback
		// without calling that callback.
		this.tool = tool;
		this.toolCallback = callback;
	}

	/** The picking tool that runs, or null. */
	public SelectionContext getTool() {
		return tool;
	}

	/** Gives {@code input} to the running tool, and completes the tool once it has all it needs; false without a tool. */
	public boolean handleInput(ToolInput input) {
		if (tool == null) {
			return false;
		}
		tool.handleInput(input);
		// The FAILED result that complete returns for an unfinished tool is ignored here, so any
		// input given to a tool returns true.
		complete();
		return true;
	}

	/** Gives the running tool's result to its callback, when the tool is complete; the tool then stops. */
	public ToolResult complete() {
		if (tool == null || !tool.isComplete()) {
			return ToolResult.FAILED;
		}
		final Object result = tool.getResult();
		// The callback is copied and both fields are cleared before it runs, so the callback can
		// start a new tool without that tool being cleared at once.
		final java.util.function.Function<Object, ToolResult> callback = toolCallback;
		tool = null;
		toolCallback = null;
		return callback.apply(result);
	}

	/** With {@code active}, the 3D view handles its pointer itself again, and the running tool is dropped. */
	public void setActive(boolean active) {
		// False leaves a running tool and its callback in place.
		if (active) {
			tool = null;
			toolCallback = null;
		}
	}

	/** The unit that lengths are shown in. */
	public Unit getUnits() {
		return Unit.defaultUnit();
	}

	/**
	 * A list, so registering the same item twice keeps it twice.
	 */
	private final java.util.List<AddNotification> registered = new java.util.ArrayList<>();

	/** Registers {@code item} among the items the context knows. */
	public void register(AddNotification item) {
		registered.add(item);
	}

	/** The project that runs. */
	public static Account getProject() {
		return currentAccount;
	}
}
