/*
 * Static and instance helpers around the program's folders and settings, mostly read straight from
 * system properties on each call. Most folders derive from getDataRoot, so setting the data folder
 * property moves the configuration folder, the log file and the base directory together. The item
 * lookups differ only in their fallback when the item has no location: the data folder in locate,
 * the user's home in getDefaultDirectory, an empty path in getItemPath. The language is copied
 * into a field at class load, so later changes to its property are not seen; setLanguage changes
 * it. get and getInstance return DEFAULT, while current asks AppSession.
 */
package unnamed;

/**
 * The machine and session the program runs in: its data folder, settings and chosen language.
 */
public class Environment {

	/** The operating system's name, or null when the JVM does not tell it. */
	public static String getOsName() {
		return System.getProperty("os.name");
	}

	/** The user's e-mail address (setting "user.email"), or null. */
	public String getUserEmail() {
		return System.getProperty("user.email");
	}

	/** Setting: the folder that holds the program's data (logs, configuration, lock files). */
	public static final String DATA_DIR_PROPERTY = "app.dataDir";

	/** Setting: the language of the user interface, empty until one is chosen. */
	public static final String LANGUAGE_PROPERTY = "app.language";

	private static String language = System.getProperty(LANGUAGE_PROPERTY, "");

	private static String themeName = "";

	/** The folder that holds the program's data: the setting, else a folder in the user's home. */
	public static java.nio.file.Path getDataRoot() {
		// Read on each call, so a data folder set at run time takes effect at once.
		return java.nio.file.Paths.get(System.getProperty(DATA_DIR_PROPERTY,
				java.nio.file.Paths.get(System.getProperty("user.home"), ".unnamed").toString()));
	}

	/**
	 * The value of the environment variable {@code name}; a variable that is not set (or whose name is
	 * empty) gives the data folder setting.
	 */
	public static String getenv(String name) {
		// An empty name is never passed to System.getenv. Both it and an unset variable fall back
		// to the data folder text, so the result is not null.
		final String value = name.isEmpty() ? null : System.getenv(name);
		return value != null ? value : getDataRoot().toString();
	}

	/** The system property {@code key}, or null when it is not set or the key is empty. */
	public static String getProperty(String key) {
		return key.isEmpty() ? null : System.getProperty(key);
	}

	/** The language chosen for the user interface, empty when none was chosen. */
	public static String getLanguage() {
		return language;
	}

	public static void setLanguage(String value) {
		// Null is stored as the empty string, so getLanguage never returns null.
		language = value == null ? "" : value;
	}

	public static String getThemeName() {
		return themeName;
	}

	public static void setThemeName(String value) {
		themeName = value;
	}

	/** The environment of this run. */
	public static final Environment DEFAULT = new Environment();

	public static Environment get() {
		return DEFAULT;
	}

	/** The folder of {@code item} (the program's data folder when there is none). */
	public java.nio.file.Path locate(ActiveItem item) {
		// Falls back to the data folder both for a null item and for an item without a location.
		return item != null && item.getLocation() != null ? item.getLocation() : getDataRoot();
	}

	public static Environment getInstance() {
		return DEFAULT;
	}

	/** Setting: the folder of the program's own files (such as its web page); default the folder it runs in. */
	public static final String ROOT_DIR_PROPERTY = "app.rootDir";

	public String getRootPath() {
		return System.getProperty(ROOT_DIR_PROPERTY, System.getProperty("user.dir"));
	}

	public String getUserHome() {
		return System.getProperty("user.home");
	}

	/** The folder of the program's data. */
	public java.nio.file.Path getBaseDir() {
		return getDataRoot();
	}

	/** The folder of the user's configuration files: {@code config} in the data folder, made when missing. */
	public java.nio.file.Path getConfigDir() {
		final java.nio.file.Path folder = getDataRoot().resolve("config");
		// mkdirs runs on every call; a folder that already exists is left as it is.
		folder.toFile().mkdirs();
		return folder;
	}

	/** The folder of the program's data, as text. */
	public String getBaseDirectory() {
		return getDataRoot().toString();
	}

	/**
	 * The name made fit for a file name: characters that file names cannot hold become '_';
	 * with {@code keepFolders} the separators '/' and '\\' are kept.
	 */
	public String toFileName(String name, boolean keepFolders) {
		// With keepFolders false, "a/b:c" becomes "a_b_c"; with it true, "a/b_c". Each character
		// is replaced on its own, so the length stays the same.
		return name.replaceAll(keepFolders ? "[:*?\"<>|]" : "[\\\\/:*?\"<>|]", "_");
	}

	/** Sets the system property {@code key}; an empty key sets nothing. */
	public static void setProperty(String key, String value) {
		// System.setProperty rejects an empty key with an exception, so the key is checked here
		// first.
		if (!key.isEmpty()) {
			System.setProperty(key, value);
		}
	}
	/** The environment of this run: the session's. */
	public static Environment current() {
		// Goes through AppSession rather than DEFAULT, which get and getInstance return.
		return AppSession.getInstance();
	}

	/** The folder under which documents are saved: the program's data folder. */
	public java.nio.file.Path rootDirectory() {
		return getDataRoot();
	}

	/** Where documents come from by default: the folder they are saved under. */
	public java.nio.file.Path defaultSource() {
		return rootDirectory();
	}

	/** The name that the user gave to identify their work: the e-mail setting, or null. */
	public String preferredName() {
		return getUserEmail();
	}

	/** The name that identifies the user when they gave none: the system's user name. */
	public String fallbackName() {
		return System.getProperty("user.name");
	}

	/** The program's log file: {@code .log} in the data folder. */
	public java.nio.file.Path getLogFile() {
		return getDataRoot().resolve(".log");
	}

	/** The folder that exports of {@code item} go to: {@code export} in the item's folder. */
	public java.nio.file.Path getExportDirectory(ActiveItem item) {
		// Uses the item's folder or the user's home and never creates it; only the name export is
		// appended.
		return getDefaultDirectory(item, false).resolve("export");
	}

	/** The folder of {@code item}, else the user's home; with {@code create} it is made when missing. */
	public java.nio.file.Path getDefaultDirectory(ActiveItem item, boolean create) {
		final java.nio.file.Path folder = item != null && item.getLocation() != null ? item.getLocation()
				: java.nio.file.Paths.get(System.getProperty("user.home"));
		if (create) {
			folder.toFile().mkdirs();
		}
		return folder;
	}

	/** The name of the system the program runs on. */
	public String getName() {
		return defaultName();
	}

	/** The version of the system the program runs on. */
	public String getDetail() {
		// The leading space lets getUserAgent append this straight after the system name.
		return " " + System.getProperty("os.version");
	}

	/** The agent that shows the program's pages: the Java runtime and the system, as one line. */
	public String getUserAgent() {
		return System.getProperty("java.vm.name") + "/" + System.getProperty("java.version") + " (" + defaultName() + getDetail() + ")";
	}

	/** The system's name, when no environment is current. */
	public static String defaultName() {
		// String.valueOf turns a null system name into the text "null" rather than null.
		return String.valueOf(getOsName());
	}


	/** The folder of {@code item}. */
	public java.nio.file.Path getItemPath(ActiveItem item) {
		// The fallback is the empty relative path, which stands for the working folder.
		return item == null || item.getLocation() == null ? java.nio.file.Paths.get("") : item.getLocation();
	}
	/** The size of the tool bars' icons: setting {@code app.iconSize}, 0 for the default. */
	public static int getIconSize() {
		// Integer.getInteger also gives 0 when the setting is not a valid integer.
		return Integer.getInteger("app.iconSize", 0);
	}

	/** What separates the parts of a node's name in a loaded model. */
	public static String defaultSeparator = "/";

	/** The colours that model files name by number: black, then the standard colours. */
	public static ColorScheme getPalette() {
		return new ColorScheme(java.awt.Color.BLACK, java.awt.Color.RED, java.awt.Color.YELLOW, java.awt.Color.GREEN,
				java.awt.Color.CYAN, java.awt.Color.BLUE, java.awt.Color.MAGENTA, java.awt.Color.WHITE, java.awt.Color.GRAY,
				java.awt.Color.LIGHT_GRAY);
	}

	/** The property naming the panorama stitching tool that runs when the program is not bundled with it. */
	public static final String TOOL_PATH_PROPERTY = "app.stitchTool";

	/** The text (with {@code isKey}, the text of the setting it names) for {@code item}: a project fills in its placeholders. */
	public static String resolve(PropertyMap settings, boolean isKey, ActiveItem item, String text) {
		// The result gets its placeholders filled only when item is an Account; any other item,
		// and null, get the text as it is.
		final String value = isKey ? settings.getText(text) : text;
		return item instanceof Account account ? account.expandPlaceholders(value) : value;
	}

	/** The folder that the setting {@code key} names for the project, against its folder (null when it names none); with {@code create} it is made. */
	public static java.nio.file.Path resolvePath(PropertyMap settings, String key, boolean create, Account account) {
		final String value = resolve(settings, true, account, key);
		if (value.isEmpty()) {
			return null;
		}
		// A relative value is resolved against the account's folder; an absolute one stays as it
		// is, since Path.resolve returns an absolute argument unchanged. Without an account or a
		// folder, the value is taken as given.
		final java.nio.file.Path path = account == null || account.getLocation() == null ? java.nio.file.Path.of(value) : account.getLocation().resolve(value);
		if (create) {
			FileHelpers.ensureDir(path);
		}
		return path;
	}

	/** The stitching tool's program file, from its setting; empty when it is not set. */
	public String getToolPath() {
		return System.getProperty(TOOL_PATH_PROPERTY, "");
	}
}
