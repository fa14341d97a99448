/*
 * Keeps the program-wide session as a lazily made singleton and answers where its folders lie, all
 * under the data root of Environment. Folder getters go through folder(), which creates the
 * directory on every call. Settings live in one Properties map: refresh() merges the session file
 * from the config folder into it, the setters change it in memory only, and save() writes it back;
 * store, applyChanges and save(Store) all reach save(). Getters read a key with a fallback
 * computed from the session at call time, so an unset key follows the current folders or user
 * name.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The session of the running program: its folders, user, machine, licence and the project it runs.
 * Folders sit in the data folder (setting {@link Environment#DATA_DIR_PROPERTY}).
 */
public class AppSession extends Environment implements OptionsCallback {

	/**
	 * Made by the first getInstance and dropped by clear; the next getInstance then builds a fresh
	 * session whose settings, attributes and paths start empty.
	 */
	private static AppSession instance;

	private final Map<String, Object> attributes = new HashMap<>();
	/**
	 * Insertion order is kept, so getPaths lists paths in the order they were added; adding a path
	 * again replaces its name without moving it.
	 */
	private final Map<Path, String> paths = new LinkedHashMap<>();
	private String sessionKey = "";
	private Class<?> mainClass;
	private String projectDirectory;
	private Helper licence;
	private ActiveItem project;
	private Path diagnosticFile;
	/**
	 * Filled by refresh, changed by the setters, written by save. Besides plain values it may hold
	 * "key.locked" entries that isLocked reads.
	 */
	private final Properties settings = new Properties();
	/**
	 * Static, so it is shared by every session and outlives clear().
	 */
	private static int defaultMode = 32;

	public AppSession() {
	}

	/**
	 * Synchronized with clear so two threads never each build their own session.
	 */
	public static synchronized AppSession getInstance() {
		if (instance == null) {
			instance = new AppSession();
		}
		return instance;
	}

	/** Forgets the session (a shared project keeps none). */
	public static synchronized void clear() {
		// Callers that kept the old session still hold it; only later getInstance calls see the
		// new one.
		instance = null;
	}

	/** A name usable as a file name: trimmed, without characters that file systems refuse. */
	public static String normalize(String name) {
		// The name is trimmed first, then each of \ / : * ? " < > | becomes an underscore: "
		// my:proj " gives "my_proj"; null gives an empty string.
		return name == null ? "" : name.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	/** Name of the session file that a project folder holds. */
	public static String getSessionFileName() {
		return "session.properties";
	}

	/** True when the version folder {@code path} is already used by another installed version. */
	public static boolean isDuplicate(Path path) {
		// Only a session.properties directly inside path counts; a null path gives false.
		return path != null && Files.exists(path.resolve(getSessionFileName()));
	}

	private static Path folder(String name) {
		final Path dir = getDataRoot().resolve(name);
		try {
			// createDirectories does nothing when the folder already exists and also makes missing
			// parents.
			Files.createDirectories(dir);
		} catch (IOException e) {
			// A failure is only logged at debug level and the path is still returned, so callers
			// can receive a folder that does not exist.
			Log.logger.debug(Log.stackTrace(e));
		}
		return dir;
	}

	/** Prepares the session's folders. */
	public void initialize() {
		// Called only for their side effect: each getter creates its folder, and the returned
		// paths are discarded.
		getConfigPath();
		getDataPath();
		getDirectory();
	}

	/** The folder of the program's configuration. */
	public Path getConfigPath() {
		return folder("config");
	}

	/** The folder of the session lock files. */
	public Path getDataPath() {
		return folder("locks");
	}

	/** The folder of the recent-projects store. */
	public Path getDirectory() {
		return folder("projects");
	}

	/** The data folder itself. */
	public Path getRoot() {
		return getDataRoot();
	}

	/** The folder where final files are written, or null when none is set. */
	public Path getOutputPath() {
		// Read on every call with no default, so an unset property gives null rather than a
		// fallback folder.
		final String out = System.getProperty("app.outputDir");
		return out == null ? null : Path.of(out);
	}

	public String getOutputTitle() {
		return Messages.get("output.title");
	}

	public String getOutputMessage() {
		return Messages.get("output.message");
	}

	/** The folder the program is installed in. */
	public String getHomePath() {
		// Without "app.home" the working directory of the JVM is used.
		return System.getProperty("app.home", System.getProperty("user.dir"));
	}

	public String getInstallName() {
		// The last element of the home path, made file-safe: with "app.home" set to "/opt/My:App"
		// this gives "My_App".
		return normalize(getHomePath() == null ? "" : Path.of(getHomePath()).getFileName().toString());
	}

	public String getVersionName() {
		return BuildInfo.getBuildInfo();
	}

	/** The folder of this installed version; with {@code create}, it is made. */
	public Path getVersionPath(boolean create) {
		// Without create the path is only computed, so it may not exist yet.
		return create ? folder(normalize(getVersionName())) : getDataRoot().resolve(normalize(getVersionName()));
	}

	public String getUserName() {
		return System.getProperty("user.name");
	}

	/** The name the recent-projects store files the user's entries under. */
	public String getName() {
		return getUserName();
	}

	public String getLabel() {
		return getUserName();
	}

	/** The session's identity: the name the recent-projects store files the user's entries under. */
	public String getSessionId() {
		return getName();
	}

	public void setSessionKey(String key) {
		sessionKey = key;
	}

	/** The identity of this machine: its host name. */
	public String getMachineId() {
		try {
			// A failed lookup of the local host (UnknownHostException, a kind of IOException)
			// gives an empty string rather than an error.
			return java.net.InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			return "";
		}
	}

	public boolean isInteractive() {
		// False whenever the JVM runs headless, for example in batch runs.
		return !java.awt.GraphicsEnvironment.isHeadless();
	}

	public boolean isReadOnly() {
		return false;
	}

	public void addPath(Path path, String name) {
		paths.put(path, name);
	}

	public Map<Path, String> getPaths() {
		return paths;
	}

	public void setMainClass(Class<?> type) {
		mainClass = type;
	}

	public void setProjectDirectory(String directory) {
		projectDirectory = directory;
	}

	public String getProjectDirectory() {
		return projectDirectory;
	}

	public void setLicence(Helper licence) {
		this.licence = licence;
	}

	public Helper getLicenseHelper() {
		return licence;
	}

	/** The identity of this installation for the licence: the machine's hardware ID. */
	public String getApplicationId() {
		return com.license4j.HardwareID.getHardwareIDFromHostName();
	}

	public void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public void setDiagnosticFile(Path file) {
		diagnosticFile = file;
	}

	public boolean hasProject() {
		return project != null;
	}

	public void openProject(ActiveItem item) {
		project = item;
	}

	public void bindProject(ActiveItem item) {
		project = item;
	}

	public ActiveItem getProject() {
		return project;
	}

	/** Rereads the settings file of the session. */
	public void refresh() {
		// The file lives in the config folder, which getConfigPath creates if needed; a missing
		// file leaves the settings unchanged.
		final Path file = getConfigPath().resolve(getSessionFileName());
		if (Files.exists(file)) {
			final Properties props = new Properties();
			try (var in = Files.newInputStream(file)) {
				props.load(in);
				// putAll merges, so keys absent from the file keep their in-memory values instead
				// of being removed.
				settings.putAll(props);
				// Absent keys fall back to the current language and theme, so a file without them
				// leaves both unchanged.
				setLanguage(props.getProperty("language", getLanguage()));
				setThemeName(props.getProperty("theme", getThemeName()));
			} catch (IOException e) {
				Log.logger.debug(Log.stackTrace(e));
			}
		}
	}

	/** The mouse settings' presets: one for each properties file of the folder "presets" of the configuration. */
	public List<PresetItem> getPresetItems() {
		final List<PresetItem> presets = new ArrayList<>();
		// folder() creates the presets folder, so a first call lists an empty folder instead of
		// failing; try-with-resources closes the directory stream.
		try (var files = Files.list(folder("config/presets"))) {
			// Only ".properties" files count, sorted by path, so the presets come in file-name
			// order.
			for (Path file : files.filter(f -> f.toString().endsWith(".properties")).sorted().toList()) {
				presets.add(PresetItem.load(file));
			}
		} catch (IOException e) {
			// A listing or load failure is logged and the presets loaded before it are still
			// returned.
			Log.logger.warn(Log.stackTrace(e));
		}
		return presets;
	}

	/** Copies the program's resources into the data folder: none in this build. */
	public void copyResources() {
	}

	/** The theme that the user chose, or the current one. */
	public String getTheme() {
		return getThemeName();
	}

	/** Writes the session's settings file. */
	public void save() {
		final Properties props = new Properties();
		props.putAll(settings);
		// The current language always overwrites the stored one; the theme is written only as far
		// as setTheme put it into the settings.
		props.setProperty("language", getLanguage());
		// newOutputStream replaces the whole file; a write failure is only logged at debug level,
		// so the settings then stay in memory only.
		try (var out = Files.newOutputStream(getConfigPath().resolve(getSessionFileName()))) {
			props.store(out, null);
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}

	/** Writes the session's settings file (the preferences dialog's settings among them). */
	public void store() {
		save();
	}

	/** Reads the session's settings file again, for the project {@code item}. */
	public void reload(ActiveItem item) {
		refresh();
	}

	private String setting(String key, Object fallback) {
		// The fallback goes through String.valueOf, so a Path becomes its text and a boolean
		// becomes "true" or "false"; a stored value wins even when it is empty.
		return settings.getProperty(key, String.valueOf(fallback));
	}

	/** True when the administrator locked the setting {@code key} (a setting "key.locked" of the settings file). */
	private boolean isLocked(String key) {
		// Unset keys and any value other than "true" (case ignored) give false, so nothing is
		// locked by default.
		return Boolean.parseBoolean(settings.getProperty(key + ".locked"));
	}

	/** The folder that projects are opened from: the one set, else {@code item}'s folder, else the projects' folder. */
	public String getDirectory(ActiveItem item) {
		// Example: with no "directory" key and an item at /caves, this gives "/caves"; with a null
		// item or one without a location, it gives the projects folder as text.
		return setting("directory", item != null && item.getLocation() != null ? item.getLocation() : getDirectory());
	}

	public void setDirectory(String directory) {
		settings.setProperty("directory", directory);
	}

	/** True when projects are opened from the folder set rather than the default one. */
	public boolean isUseDefault() {
		return Boolean.parseBoolean(setting("useDefault", false));
	}

	public void setUseDefault(String useDefault) {
		settings.setProperty("useDefault", useDefault);
	}

	/** The folder that new projects are made in. */
	public Path getDefaultPath(ActiveItem item) {
		// Without a "defaultPath" key this is <data root>/documents; the folder is not created
		// here.
		return Path.of(setting("defaultPath", getDataRoot().resolve("documents")));
	}

	public void setDefaultPath(String path) {
		settings.setProperty("defaultPath", path);
	}

	public boolean isDefaultPathLocked() {
		return isLocked("defaultPath");
	}

	/** The folder of the program's modules. */
	public Path getModulesPath() {
		return Path.of(setting("modulesPath", getDataRoot().resolve("modules")));
	}

	public void setModulesPath(String path) {
		settings.setProperty("modulesPath", path);
	}

	public boolean isModulesPathLocked() {
		return isLocked("modulesPath");
	}

	/** The pattern of the file names that a shared folder's sync leaves out; empty for none. */
	public String getIgnorePattern() {
		return setting("ignorePattern", "");
	}

	public void setIgnorePattern(String pattern) {
		settings.setProperty("ignorePattern", pattern);
	}

	public boolean isIgnorePatternLocked() {
		return isLocked("ignorePattern");
	}

	public boolean isIgnoreEnabled() {
		return Boolean.parseBoolean(setting("ignoreEnabled", false));
	}

	public void setIgnoreEnabled(String enabled) {
		settings.setProperty("ignoreEnabled", enabled);
	}

	/** The folder that data is exchanged through with other programs. */
	public Path getExchangePath() {
		return Path.of(setting("exchangePath", getDataRoot().resolve("exchange")));
	}

	public void setExchangePath(String path) {
		settings.setProperty("exchangePath", path);
	}

	public boolean isExchangePathLocked() {
		return isLocked("exchangePath");
	}

	/** The name of the workspace: the session's. */
	public String getWorkspaceName() {
		return setting("workspaceName", getName());
	}

	/** The folder the program is installed in. */
	public Path getHomePath(ActiveItem item, boolean create) {
		return Path.of(getHomePath());
	}

	/** The folder that the projects' paths are relative to. */
	public String getProjectsRoot() {
		return getDirectory().toString();
	}

	public void setTheme(String theme) {
		setThemeName(theme);
		settings.setProperty("theme", theme);
	}

	/** True when the program lists the files opened last. */
	public boolean isRecentFilesEnabled() {
		// Defaults to true, so recent files are listed until the setting is stored as false.
		return Boolean.parseBoolean(setting("recentFiles", true));
	}

	public void setRecentFilesEnabled(boolean enabled) {
		settings.setProperty("recentFiles", String.valueOf(enabled));
	}

	/** The interface mode that a new context starts in (16, 32 or 48). */
	public static int getDefaultMode() {
		return defaultMode;
	}

	public static void setDefaultMode(int mode) {
		defaultMode = mode;
	}

	/** The file the project is stored in; with {@code create}, its folder is made. */
	public Path getProjectPath(ActiveItem item, boolean create) {
		// Example: an item named "Cave 1" gives <data root>/Cave 1/Cave 1; create makes only the
		// folder, never the file.
		final Path dir = create ? folder(normalize(item.getName(true))) : getDataRoot().resolve(normalize(item.getName(true)));
		return dir.resolve(normalize(item.getName(true)));
	}

	public Path getFolder(ActiveItem item, boolean create) {
		// The parent of the project file, so with create this folder is the one made.
		return getProjectPath(item, create).getParent();
	}

	public Path getFile(ActiveItem item) {
		return getProjectPath(item, false);
	}

	public Path getPath(ActiveItem item) {
		return item.getLocation();
	}

	/** Whether a start writes the runtime launcher script of its project. */
	public boolean isPackagingEnabled() {
		return Boolean.getBoolean("app.packaging");
	}

	public String getScriptName() {
		return "launch.sh";
	}

	public String getPackageDirectory(ActiveItem item) {
		return getDataRoot().resolve("runtime").resolve(normalize(item.getName(true))).toString();
	}

	private Config config;

	/** The configuration (the record registry) of this session. */
	public Config getConfig() {
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	/** The Java runtime and the system this session runs on, as one line of text. */
	public String getRuntimeInfo() {
		return System.getProperty("java.vendor") + " " + System.getProperty("java.version") + ", "
				+ System.getProperty("os.name") + " " + System.getProperty("os.version") + " ("
				+ System.getProperty("os.arch") + ")";
	}

	private Path syncPath;

	/** The folder whose files the sync import lists: the one chosen last, else the projects folder. */
	public Path getPath() {
		// Until setSyncPath is called, the projects folder is used, and it is created by that
		// call.
		return syncPath != null ? syncPath : getDirectory();
	}

	public void setSyncPath(Path path) {
		syncPath = path;
	}

	/** The session's folders, to choose from. */
	public Navigator getNavigator() {
		return new Navigator(this);
	}

	/** The folder of the files staged for {@code item}'s views: its project folder. */
	public Path getStageDir(ActiveItem item) {
		return getItemPath(item);
	}

	/** The file of {@code item}, or the data folder when there is no item. */
	public Path getPath(ActiveItem item, boolean create) {
		return item == null ? getDataRoot() : getProjectPath(item, create);
	}

	/** The folder of {@code item}'s files; with {@code create}, it is made. */
	public Path getProjectDirectory(ActiveItem item, boolean create) {
		return getFolder(item, create);
	}

	/** The session's user and machine, as one line. */
	public String getSessionInfo() {
		return getName() + " @ " + getMachineId();
	}

	/** The Java runtime and the machine, as one line. */
	public String getSummary() {
		return getRuntimeInfo();
	}

	/* The project chooser's settings: the name and folder of the project chosen last. */

	/** The name of a new project: the one chosen last, else the user's. */
	public String getDefaultName() {
		return setting("projectName", getUserName());
	}

	public void setName(String name) {
		settings.setProperty("projectName", name);
	}

	public boolean isNameLocked() {
		return isLocked("projectName");
	}

	public boolean isPathLocked() {
		return isLocked("lastFolder");
	}

	/** The folder chosen last for projects: a folder, or {@link PathSetting#PROJECT_PATH} for the project's own. */
	public void setLastFolder(String folder) {
		settings.setProperty("lastFolder", folder);
	}

	/** True when projects go to their own folder rather than a folder chosen. */
	public boolean usesProjectPath(ActiveItem project) {
		// True when "lastFolder" is unset or equals the PROJECT_PATH value; the project argument
		// plays no part in the test.
		return PathSetting.PROJECT_PATH.getValue().equals(setting("lastFolder", PathSetting.PROJECT_PATH.getValue()));
	}

	/** The folder chosen last, else the folder of new projects. */
	public String getDefaultFolder() {
		final String folder = setting("lastFolder", "");
		// Example: "lastFolder" stored as "/data" gives "/data"; unset, empty or equal to
		// PROJECT_PATH, the default path of new projects is used instead.
		return folder.isEmpty() || usesProjectPath(null) ? getDefaultPath(null).toString() : folder;
	}

	/** The folder of the project named as set in {@code folder}; with {@code create}, it is made. */
	public Path resolvePath(ActiveItem project, boolean create, String folder) {
		// Example: folder "/data" with the stored project name "a/b" gives /data/a_b; without
		// "projectName" the user name is used.
		final Path path = Path.of(folder).resolve(normalize(getDefaultName()));
		if (create) {
			// The folder is made only on request; otherwise the path may not exist yet.
			FileHelpers.ensureDir(path);
		}
		return path;
	}

	/** The names a project folder cannot take: those of the session's own folders. */
	public List<String> getReservedNames() {
		// The last element of each reserved folder, so normally ["config", "locks", "projects"];
		// computing it also creates those folders.
		return getReservedFolders().stream().map(folder -> folder.getFileName().toString()).toList();
	}

	public List<Path> getReservedFolders() {
		return List.of(getConfigPath(), getDataPath(), getDirectory());
	}

	/** The edition that the licence unlocks, or null without a licence. */
	public EdfMode getEdition() {
		// Without a licence the result is null rather than a default edition.
		return licence == null ? null : licence.getEdfMode();
	}

	/** Keeps the settings chosen: writes the settings file. */
	public void applyChanges() {
		save();
	}

	/** True when a project put in a folder that holds files asks first. */
	public boolean confirmsNonEmptyFolder() {
		return Boolean.parseBoolean(setting("confirmNonEmpty", true));
	}

	/* The preset chooser's settings: the folder of a store and the chooser's row mode. */

	/** The folder of the store's presets in the configuration. */
	public Path getDirectory(Store store) {
		// A store named, for example, "mouse" gets <data root>/config/mouse, created on each call.
		return folder("config/" + store.getName());
	}

	/** Writes the settings file once the store's presets were chosen. */
	public void save(Store store) {
		save();
	}

	/** The row mode of the preset chooser, empty before one is chosen. */
	public String getMode() {
		return setting("chooserMode", "");
	}

	public void setMode(String mode) {
		settings.setProperty("chooserMode", mode);
	}

	/** The session's settings: the session itself. */
	public AppSession getSettings() {
		return this;
	}

	/** The user's profile: the session, named after the user. */
	public AppSession getProfile() {
		return this;
	}

	/** The program that the session runs. */
	public AppContext2 getContext() {
		// A new context object is made on every call, so two calls never return the same instance.
		return new AppContext2();
	}
}
