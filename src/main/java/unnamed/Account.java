/*
 * Holds one opened project: its base name and folder, header fields kept as string pairs, root
 * groups, change notifier, model, import manager, grid and an optional scene transform. All header
 * setters write into one insertion-ordered map. formatField reads that map back, turning a missing
 * field into an empty string, and expandPlaceholders substitutes the same map into templates.
 * Opening stores the folder and marks the project loaded only when that path exists, and
 * releaseItems clears the mark again. The document writer is made on first request. The folder
 * drives the work, compiled and launch-file paths.
 */
package unnamed;

import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A project opened for the user: its name and folder, the header fields read from its launch
 * file, its document, its root groups and the notifier of changes to its tree.
 */
public class Account implements ActiveItem {

	/**
	 * The name given at creation; getName falls back to it and treats null as an empty string.
	 */
	protected String baseName;
	/**
	 * Null until a path is given. The path getters return it as it is, while getWorkDir,
	 * getFilePath and getConfigLocation guard against null.
	 */
	protected Path projectPath;
	/**
	 * Protected, so it can be set outside this class; saveAll clears it.
	 */
	protected boolean dirty;

	private final boolean shared;
	/**
	 * Insertion-ordered, so expandPlaceholders replaces fields in the order they were first
	 * stored. Storing a key again keeps its first position.
	 */
	private final Map<String, String> fields = new LinkedHashMap<>();
	private final RootGroups items = new RootGroups();
	/**
	 * Starts with a root document node named by an empty string, which getElements returns.
	 */
	private final ChangeNotifier changeNotifier = new ChangeNotifier(new DocumentNode(""));
	private final Config config;
	private DocumentWriter documentWriter;
	/**
	 * Only the first line of the last header line parsed; empty until then.
	 */
	private String content = "";
	/**
	 * The name the project was last saved under; when it is not blank, it wins over baseName in
	 * getName(true).
	 */
	private String lastName = "";
	private String headerId = "";
	private Date created;
	private boolean enabled = true;
	private ButtonState state = ButtonState.ENABLED;
	/**
	 * Set by loadWith and by an openWith whose path exists, and cleared by releaseItems; isReady
	 * reports it.
	 */
	private boolean loaded;

	public Account(String name, Path path, boolean shared) {
		this.baseName = name;
		this.projectPath = path;
		this.shared = shared;
		// Config receives empty strings in place of a missing name or path.
		this.config = new Config(name == null ? "" : name, path == null ? "" : path.toString());
	}

	/** The point ({@code x}, {@code y}, {@code z}) given in {@code system}, in the project's coordinates (see ActiveItem.convert). */
	public geometry.Point3 convertPosition(double x, double y, double z, CoordinateSystem system) {
		// The conversion works on a vector, and its components are copied into a new point.
		final geometry.Vector3 point = ActiveItem.convert(new geometry.Vector3(x, y, z), system, this);
		return new geometry.Point3(point.x, point.y, point.z);
	}

	public RootGroups getItems() {
		return items;
	}

	@Override
	public RootGroups getSettings() {
		return items;
	}

	/** The root node of the project's groups. */
	public DocumentNode getElements() {
		return changeNotifier.getRoot();
	}

	public ChangeNotifier getChangeNotifier() {
		return changeNotifier;
	}

	/** The open document: the project's own, opened when it is first asked for. */
	@Override
	public DocumentWriter getDocumentWriter() {
		// Built on first use from the base name (not the saved name) and a projector at the
		// project's path with a new default vector. setDocumentWriter can replace it at any time.
		if (documentWriter == null) {
			documentWriter = new DocumentWriter(getName(false), new Projector(getPath(), new geometry.Vector3()));
		}
		return documentWriter;
	}

	@Override
	public DocumentWriter getWriter() {
		return getDocumentWriter();
	}

	/** True when the project may look through the other open projects: when the licence shares their stations. */
	public boolean isUnrestricted() {
		return App.isForeignStationsEnabled();
	}

	public void setDocumentWriter(DocumentWriter documentWriter) {
		this.documentWriter = documentWriter;
	}

	/** The project's name; with {@code full}, the name under which it was last saved if it has one. */
	@Override
	public String getName(boolean full) {
		// With baseName "a" and lastName "b", getName(true) gives "b" and getName(false) gives
		// "a". When lastName is blank, both give "a".
		if (full && !CollectionUtil.isBlank(lastName)) {
			return lastName;
		}
		return baseName == null ? "" : baseName;
	}

	/** The project of the project file {@code file} (whose name is {@code schema}) as a {@code type}, or null when it is none. */
	public static <T extends Account> T load(Path file, Class<T> type, String schema) {
		// Creates nothing unless the path is an existing regular file whose file name equals
		// schema exactly, with case counted.
		if (file == null || !file.toFile().isFile() || !file.getFileName().toString().equals(schema)) {
			return null;
		}
		// The project is created as it is found, then kept only when it is of the requested type;
		// otherwise the result is null, not an exception.
		final Account account = AppProject.create(file, true);
		return type.isInstance(account) ? type.cast(account) : null;
	}

	@Override
	public String getLabel() {
		return getFormattedName();
	}

	@Override
	public Path getLocation() {
		return projectPath;
	}

	@Override
	public boolean isReady() {
		return loaded;
	}

	/** The name shown to the user: the title read from the launch file, else the name. */
	public String getFormattedName() {
		final String title = fields.get("title");
		// A blank or missing title falls back to the saved name, then to the base name.
		return CollectionUtil.isBlank(title) ? getName(true) : title;
	}

	public String getId() {
		return getName(false);
	}

	public Path getRootPath() {
		return projectPath;
	}

	public Path getDirectory() {
		return projectPath;
	}

	/** The folder the project writes its working files into. */
	public Path getWorkDir() {
		// With no folder yet, an empty relative path is used, which resolves against the working
		// directory.
		return projectPath == null ? Paths.get("") : projectPath;
	}

	public Path getActivePath() {
		return projectPath;
	}

	public boolean isShared() {
		return shared;
	}

	public Config getConfig() {
		return config;
	}

	public Application getApplication() {
		return Application.getInstance();
	}

	/** The project's path under the folder of {@code edition}; with {@code withName}, its own folder. */
	public String buildPath(Edition edition, boolean withName) {
		// The edition's constant name is lower-cased with the root locale, so the result does not
		// depend on the default locale. For folder /w, a constant named X and the name p, withName
		// gives /w/x/p.
		final Path folder = getWorkDir().resolve(edition.name().toLowerCase(java.util.Locale.ROOT));
		return (withName ? folder.resolve(getName(false)) : folder).toString();
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getAddress() {
		return lastName;
	}

	public String getHeaderId() {
		return headerId;
	}

	public void setHeaderId(String headerId) {
		this.headerId = headerId;
	}

	public Date getRawDate() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabledText(String value) {
		// Only "true", in any case, enables; null or any other text disables.
		setEnabled(Boolean.parseBoolean(value));
	}

	public void setReadOnlyText(String value) {
		// Any value other than a case-insensitive "true", null included, sets the state back to
		// ENABLED.
		setState(Boolean.parseBoolean(value) ? ButtonState.READ_ONLY : ButtonState.ENABLED);
	}

	public void setState(ButtonState state) {
		this.state = state;
	}

	public ButtonState getButtonState() {
		return state;
	}

	public boolean isLicensed() {
		return false;
	}

	public boolean isReadProtected() {
		// Follows the state set by setReadOnlyText or setState.
		return state == ButtonState.READ_ONLY;
	}

	public boolean isLocked() {
		return config.getLocked();
	}

	/** The header line that names the project: the text before its first line break. */
	public void parseLine(String line) {
		// Keeps only the text before the first line break; a null or empty line stores an empty
		// string.
		content = line == null ? "" : line.lines().findFirst().orElse("");
	}

	public String readContent() {
		return content;
	}

	/** Stores a header field read from the launch file. */
	public void setProperty(String key, String value) {
		fields.put(key, value);
	}

	public String formatField(String field) {
		final String value = fields.get(field);
		// Missing fields read as "", and so do fields stored with a null value, so this never
		// returns null.
		return value == null ? "" : value;
	}

	/** Replaces each {@code ${field}} in {@code s} by the field's value. */
	public String expandPlaceholders(String s) {
		// Each field is one literal replace over the whole string, in map order. A value that
		// contains ${other} may be expanded by a later pass, and a null value becomes the text
		// "null". With title=T, "${title}!" gives "T!".
		for (Map.Entry<String, String> field : fields.entrySet()) {
			s = s.replace("${" + field.getKey() + "}", String.valueOf(field.getValue()));
		}
		return s;
	}

	/**
	 * Each named setter stores its value under a fixed key. The key, not the method name, is what
	 * formatField and expandPlaceholders see: setLocale is read back by getLanguage, and
	 * setVersionTag by getVersion.
	 */
	public void setTitle(String value) {
		setProperty("title", value);
	}

	public void setHeaderCode(String value) {
		setProperty("headerCode", value);
	}

	public void setOwner(String value) {
		setProperty("owner", value);
	}

	public String getOwnerName() {
		return formatField("owner");
	}

	public void setTimestamp(String value) {
		setProperty("timestamp", value);
	}

	public void applyData(String value) {
		setProperty("data", value);
	}

	public void setLocale(String value) {
		setProperty("locale", value);
	}

	public void setRegion(String value) {
		setProperty("region", value);
	}

	public void setVersionTag(String value) {
		setProperty("versionTag", value);
	}

	public void setLicenseText(String value) {
		setProperty("licenseText", value);
	}

	public String getLicenseText() {
		return formatField("licenseText");
	}

	public void setCustomerName(String value) {
		setProperty("customerName", value);
	}

	public void setExtraData(String value) {
		setProperty("extraData", value);
	}

	public void setSignature(String value) {
		setProperty("signature", value);
	}

	public void setSerial(String value) {
		setProperty("serial", value);
	}

	public void setKey(String value) {
		setProperty("key", value);
	}

	public void setMode(String value) {
		setProperty("mode", value);
	}

	public void setStatus(String value) {
		setProperty("status", value);
	}

	public void setRevision(String value) {
		setProperty("revision", value);
	}

	public void setBuild(String value) {
		setProperty("build", value);
	}

	public void setRaw(String value) {
		setProperty("raw", value);
	}

	public void setRegion2(String value) {
		setProperty("region2", value);
	}

	public void setSource(String value) {
		setProperty("source", value);
	}

	/** The project's information, read from its launch file. */
	public ProjectInfo getInfo() {
		// Builds a new ProjectInfo from this account on every call.
		return new ProjectInfo(this);
	}

	/** Opens the data stream of the project; a protected project wraps it. */
	public InputStream wrap(InputStream inputStream) throws StreamException {
		return inputStream;
	}

	/** Loads the project's document and items. */
	public void loadWith(boolean firstFlag, boolean secondFlag, boolean thirdFlag, StartEvent event, int value) {
		loaded = true;
	}

	/** Opens the project at {@code path} for the start {@code event}. */
	public boolean openWith(StartEvent event, Path path) {
		projectPath = path;
		// The path is stored even when it does not exist. loaded then becomes false, so a failed
		// open also undoes an earlier load.
		loaded = path != null && path.toFile().exists();
		return loaded;
	}

	public boolean openDefault() {
		// Opens again at the current folder; a null folder gives false.
		return openWith(null, projectPath);
	}

	public boolean openDirect() {
		return openDefault();
	}

	/** Checks the project against {@code environment}; false when it does not apply. */
	public boolean open(Environment environment) throws ProjectException {
		return false;
	}

	/** Applies an import result to the group {@code config}. */
	protected void applyEntry(ImportResult result, BaseConfig config) {
	}

	public void releaseItems() {
		loaded = false;
	}

	/** Writes the project's files. */
	public void saveAll() {
		dirty = false;
	}

	public boolean isDirty() {
		return dirty;
	}


	public Path getPath() {
		return projectPath;
	}

	/** The folder of the project's own files. */
	public Path getSourcePath() {
		return projectPath;
	}

	/** The folder the project is compiled into, in the session's data folder. */
	public Path getCompiledPath() {
		// AppSession normalizes the saved name before it is used as a folder name under the data
		// root's compiled folder.
		return AppSession.getDataRoot().resolve("compiled").resolve(AppSession.normalize(getName(true)));
	}

	/** The project's launch file in its folder, or null before the project has a folder. */
	public Path getFilePath() {
		// The launch file's name comes from LaunchTarget.MYP.
		return projectPath == null ? null : projectPath.resolve(LaunchTarget.MYP.getFileName());
	}

	public String getTitle() {
		return getFormattedName();
	}

	public String getStatus() {
		return formatField("status");
	}

	public String getMode() {
		return formatField("mode");
	}

	public String getFormat() {
		return formatField("format");
	}

	public String getLanguage() {
		return formatField("locale");
	}

	public String getEncoding() {
		return formatField("encoding");
	}

	public String getVersion() {
		return formatField("versionTag");
	}

	/** The number of root groups in the project's tree. */
	public int getCount() {
		return items.size();
	}

	private final ProjectModel model = new ProjectModel();
	/**
	 * Field initialisers run before the constructor body, so the import manager receives this
	 * account before its name, path and config are set.
	 */
	private final ImportManager importManager = new ImportManager(this);

	/** The model of the project's tree; it tells its listeners of changes. */
	public ProjectModel getModel() {
		return model;
	}

	/** The files imported into the project. */
	public ImportManager getImportManager() {
		return importManager;
	}

	/** Who made the project, from the launch file. */
	@Override
	public String getAuthor() {
		return formatField("author");
	}

	/** Whose rights the project is under, from the launch file. */
	@Override
	public String getCopyright() {
		return formatField("copyright");
	}

	/** The name of the maker of the program the project was made for, from the launch file. */
	public String getCompanyName() {
		return formatField("company");
	}

	/** The name of the program the project was made for, from the launch file. */
	public String getAppName() {
		return formatField("application");
	}

	/** The file the project's configuration was read from: its folder's launch file. */
	public Path getConfigLocation() {
		// Falls back to an empty path when there is no folder, so the text form is "" and not
		// "null".
		return getFilePath() == null ? Paths.get("") : getFilePath();
	}

	public String getConfigLocationText() {
		return getConfigLocation().toString();
	}

	/** The address of the web form that takes bug reports, from the launch file. */
	public String getReportUrl() {
		return formatField("reportUrl");
	}

	public String getProjectFolder() {
		// String.valueOf turns a missing folder into the text "null".
		return String.valueOf(getDirectory());
	}

	/** The folder the project writes into; with {@code absolute}, as an absolute path. */
	public String getFolderPath(boolean absolute) {
		// toAbsolutePath resolves against the working directory; with no folder, the result is the
		// working directory itself.
		return String.valueOf(absolute ? getWorkDir().toAbsolutePath() : getWorkDir());
	}

	/** The folder of the last import, "" when nothing was imported. */
	public String getDataImportFolder() {
		// The last entry of the import list counts as the latest import.
		return importManager.getImports().isEmpty() ? "" : importManager.getImports().get(importManager.getImports().size() - 1).getDirectory();
	}

	public String getPluginFolder() {
		return formatField("pluginFolder");
	}

	/** The file of the last import, "" when nothing was imported. */
	public String getInputDataFile() {
		return importManager.getImports().isEmpty() ? "" : String.valueOf(importManager.getImports().get(importManager.getImports().size() - 1).getPath());
	}

	/** The number of imported files. */
	public int getFileNumber() {
		return importManager.getImports().size();
	}

	/** The file name an export of the account proposes: its name. */
	public String getExportFileName() {
		return getName(false);
	}

	/** The point ({@code x} east, {@code y} north, {@code z} up), with {@code shown} as the user gives it, in the scene's axes. */
	public geometry.Vector3 transformPoint(double x, double y, double z, boolean shown) {
		// With shown, the input goes through Coordinates.fromDisplay; otherwise it is taken
		// unchanged as scene axes.
		return shown ? Coordinates.fromDisplay(x, y, z) : new geometry.Vector3(x, y, z);
	}

	/** Where the project stands in the scene ({@code absolute}: in the scene's own frame): not moved. */
	public geometry.Matrix4 getMatrix(boolean absolute) {
		final geometry.Matrix4 matrix = new geometry.Matrix4();
		// Returns a new identity matrix on every call, whatever absolute is.
		matrix.setIdentity();
		return matrix;
	}

	private final Grid grid = new Grid();

	/** The project's editing grid. */
	public Grid getGrid() {
		return grid;
	}

	private geometry.Matrix4 transform;

	/** Where the project stands in the scene: where a view placed it (see Guard.applyMatrix), else not moved. */
	@Override
	public geometry.Matrix4 getTransform(boolean absolute) {
		// Returns a new Matrix4 built from the stored one, not the field itself; getProjection and
		// applyTo invert what they get in place. With no transform set, the interface default is
		// used.
		return transform == null ? ActiveItem.super.getTransform(absolute) : new geometry.Matrix4(transform);
	}

	public void setTransform(geometry.Matrix4 transform) {
		// Stored as given; null brings back the default from ActiveItem.
		this.transform = transform;
	}

	/** The project's transform of its points into the scene (its inverse with {@code inverse}). */
	public geometry.Matrix4 getProjection(boolean inverse) {
		final geometry.Matrix4 transform = getTransform(true);
		if (inverse) {
			// Inverts the fetched matrix in place before returning it.
			transform.invert();
		}
		return transform;
	}

	/** Moves {@code point} by the project's transform (its inverse with {@code inverse}), in place. */
	public void applyTo(geometry.Point32 point, boolean inverse) {
		final geometry.Matrix4 transform = getTransform(true);
		if (inverse) {
			transform.invert();
		}
		// Transforms the point in place; the matrix is not kept afterwards.
		transform.transform(point);
	}

	/** The program's selection. */
	public Object getSelection() {
		// Reads the program-wide AppContext2 selection; the account keeps none of its own.
		return AppContext2.getSelection();
	}

	/** True when {@code item} can be selected in the project: it is an item or a group. */
	public boolean isSelectable(Object item) {
		// Accepts only SceneItem instances, so null gives false.
		return item instanceof SceneItem;
	}
}
