/*
 * Static entry points that forward to the running AppContext, AppContext2 and Application, plus
 * one shared switch, sourceNames, read and written through its getter and setter. Lookups of a
 * project fall back in order: first the item's own account, then the account of a document node's
 * config, then the running context's project. They give null only when all three are missing.
 */
package unnamed;

/**
 * Access to the running program: its context, and the project made from the chosen account.
 */
public final class App {

	private App() {
	}

	/** The materials of the open project that the exports give their faces: none are defined. */
	public static java.util.List<Object> getMaterials() {
		return java.util.List.of();
	}

	/** The direction {@code vector} of project {@code from} in project {@code to}: the projects of a scene share its frame. */
	public static geometry.Vector3 transform(geometry.Vector3 vector, Account from, Account to) {
		// Ignores from and to and returns a new vector built from vector.
		return new geometry.Vector3(vector);
	}

	/** The running interactive context, or null. */
	public static AppContext getContext() {
		return AppContext.getInstance();
	}

	/**
	 * One value for every caller in the process; starts false.
	 */
	private static boolean sourceNames;

	/** True when titles name the item a direction was taken from. */
	public static boolean showsSourceNames() {
		return sourceNames;
	}

	public static void setShowsSourceNames(boolean value) {
		sourceNames = value;
	}

	/** Names the file that {@code direction} was taken from (the direction's own label when it has none). */
	public static ItemInfo sourceOf(Object direction) {
		if (direction instanceof Direction station) {
			// A direction with a source gives the source's file name, otherwise its label. Any
			// other object, null included, goes through String.valueOf, so null gives "null".
			return new ItemInfo(station.getSource() == null ? station.getLabel() : station.getSource().getFileName());
		}
		return new ItemInfo(String.valueOf(direction));
	}

	/** The project that holds {@code element} (an item, or a node of the document tree), else the running one. */
	public static ActiveItem findActiveItem(Object element) {
		final Account account = element instanceof AddNotification item ? item.getAccount()
				: element instanceof DocumentNode node && node.getConfig() != null ? node.getConfig().getAccount() : null;
		// An item or node that yields no account falls through to the context's project; without a
		// running context the result is null.
		return account != null ? account : getContext() == null ? null : getContext().getProject();
	}

	/** The project of {@code element} (see findActiveItem) as a {@code type}, or null when it is none. */
	public static <T> T convert(Object element, Class<T> type) {
		final ActiveItem item = findActiveItem(element);
		// isInstance is false for null, so having no project also gives null.
		return type.isInstance(item) ? type.cast(item) : null;
	}

	/** True when the licence lets the views show the stations of other projects. */
	public static boolean isForeignStationsEnabled() {
		return CheckItem.Sharing.isEnabled();
	}

	/**
	 * The project of {@code account}: the account itself when it is a project, else the project in the folder
	 * of a folder setup; null when there is none.
	 */
	public static Account create(Account account, AppSession session, Config config) {
		if (account instanceof AppProject project) {
			return project;
		}
		// A folder setup without a directory, and any other kind of account, gives null; session
		// and config play no part.
		if (account instanceof FolderSetup folder && folder.getDirectory() != null) {
			return AppProject.create(folder.getDirectory(), true);
		}
		return null;
	}
	/** The project that holds {@code config}, or null. */
	public static ActiveItem findManager(BaseConfig config) {
		return config == null ? null : config.getAccount();
	}

	/** The running interactive context, or null. */
	/** The context that runs now. */
	public static AppContext getCurrent() {
		return AppContext.getInstance();
	}

	/**
	 * Gives the same result as getContext and getCurrent, since all three read
	 * AppContext.getInstance().
	 */
	public static AppContext getInstance() {
		return AppContext.getInstance();
	}

	/** The handlers that hear every change of an item. */
	public static java.util.List<ItemEventHandler> getListeners() {
		return Application.getItemEventHandlers();
	}

	/** The registry of the program's overlays and tables. */
	public static Registry getRegistry() {
		return AppContext2.getRegistry();
	}
}
