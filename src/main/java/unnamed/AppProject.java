/*
 * A project account that reads its settings from a library file in the project directory, copies
 * that file's fields onto itself, and uses file checks to decide whether its input streams are
 * wrapped by StreamCrypto. Opening runs openWith, then openDefault, then openFrom. openFrom builds
 * a Library for a launch file and, if that succeeds, calls finishOpen. ensureLibrary and
 * loadLibrary fill the library lazily, and applyState copies its values onto the project. License
 * state is computed once and cached, and a LicenseManager or settings block can push customer
 * fields and the forced flag. On save, the import results of this project's syncs go to a project
 * file.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.Logger;

public class AppProject extends Account {
	/**
	 * Assigned once in the static initializer from the decoded string table.
	 */
	public static final Path defaultPath;
	/**
	 * Null until loadLibrary runs; expandPlaceholders, applyState and getSettingsMap treat null as
	 * having no library.
	 */
	private Library library;
	private Date date = null;
	private String versionText = "";
	private String note = "";
	private String remark = "";
	private String tag = null;
	/**
	 * Set by open or setLicenseManager and cleared by setSettingsBlock; checkLicenseState only
	 * logs a warning when it is null.
	 */
	private LicenseManager licenseManager = null;
	private AppProject settings = null;
	private File licenseFile = null;
	private File secondaryLicenseFile = null;
	/**
	 * When true, isUsable returns true whatever the license check says; setLicenseManager,
	 * setSettingsBlock and applyState can set it.
	 */
	protected boolean forced = false;
	protected boolean readOnly = false;
	protected String suffix = null;
	protected String prefix = null;
	protected String subPath = null;
	protected String basePath = null;
	/**
	 * Non-null only while openWith runs, since its finally block resets it; openFrom compares the
	 * requested path against it.
	 */
	private Path activePath = null;
	public static final String APP_TITLE;
	/** The name of a project's launch file, which the project chooser checks a chosen file against. */
	public static final String SCHEMA = LaunchTarget.MYP.getFileName();
	/**
	 * Null means not yet computed; only isLicensed assigns it, so a license file created later is
	 * not noticed by this instance.
	 */
	private Boolean cachedActive = null;
	/**
	 * Filled by the static initializer and indexed throughout as log text, property keys and
	 * metadata keys.
	 */
	private static final String[] strings;

	public void setForced(boolean forced) {
		this.forced = forced;
	}

	private void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	private void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	private void setSubPath(String subPath) {
		this.subPath = subPath;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	/**
	 * A forced project is usable even without a license file.
	 */
	public boolean isUsable() {
		return forced || isLicensed();
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getSubPath() {
		return subPath;
	}

	public String getBasePath() {
		return basePath;
	}

	public String getSuffix() {
		return suffix;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public File getLicenseFile() {
		return licenseFile;
	}

	public void setLicenseFile(File file) {
		licenseFile = file;
	}

	public File getSecondaryLicenseFile() {
		return secondaryLicenseFile;
	}

	public void setSecondaryLicenseFile(File file) {
		secondaryLicenseFile = file;
	}

	public AppProject(String name, Path path) {
		this(name, path, false);
	}

	public AppProject(String name, Path path, boolean flag) {
		super(name, path, flag);
	}

	public AppProject(Path path) {
		this("", path);
	}

	public AppProject(String line) {
		// Starts with no directory; the fields are then filled from the parsed line.
		this((Path) null);
		try {
			library = null;
			parseLine(line);
			String keyName = readContent();
			if (!keyName.contains("")) {
				Log.logger.error(strings[20] + keyName + "");
				return;
			}
			if (!keyName.equals("")) {
				setTitle(keyName);
				String[] parts = keyName.split(Pattern.quote(""));
				if (parts.length > 0) {
					setHeaderId(parts[0]);
					if (!getHeaderId().equals("")) {
						return;
					}
					setTitle(parts[1]);
					setHeaderCode(parts[2]);
					String code = parts[3];
					// The code is split by position: characters 4 to 9 become the version tag and
					// everything from index 10 the extra data, so a 14-character code gives a
					// 6-character tag and 4 characters of extra data.
					String compId = code.length() > 3 ? code.substring(0, 4) : code;
					String updateCode = code.length() > 9 ? code.substring(4, 10) : "";
					String extra = code.length() > 10 ? code.substring(10, code.length()) : "";
					setVersionTag(updateCode);
					setExtraData(extra);
					return;
				}
				Log.logger.error(strings[6] + keyName + "");
			}
		} catch (Exception e) {
			// Any failure while parsing ends here, including fewer parts than the indexes above
			// need; it is only logged with the raw content, and the fields already set stay as
			// they are.
			Logger logger = Log.logger;
			String keyName = readContent();
			logger.error(strings[6] + keyName + "");
		}
	}

	@Override
	public boolean isLicensed() {
		// The first call runs the file checks and caches the result for the life of the object.
		if (cachedActive == null) {
			cachedActive = checkLicenseState();
		}
		return cachedActive;
	}

	@NotNull
	private Boolean checkLicenseState() {
		// A root file on disk means licensed, with a warning when no license manager is attached.
		// Otherwise the result is false, with a warning only when the second file is also missing.
		File rootFile = DocumentWriter.resolveRoot(this);
		File file = DocumentWriter.resolveFile(this, false);
		if (rootFile.exists()) {
			if (licenseManager == null) {
				Log.logger.warn(strings[24] + rootFile + strings[18]);
			}
			return true;
		}

		if (file.exists()) {
			return false;
		}

		Log.logger.warn(strings[3] + file + strings[27]);
		return false;
	}

		@Override
	public InputStream wrap(InputStream inputStream) throws StreamException {
		// Licensed projects wrap the stream with StreamCrypto using the base path plus suffix; for
		// base "A" and suffix "B" that is "AB". Unlicensed streams pass through unchanged.
		return isLicensed() ? StreamCrypto.wrap(getFullBasePath(), inputStream)
				: inputStream;
	}

	@Override
	public Path getActivePath() {
		return activePath;
	}

	private void setActivePath(Path activePath) {
		this.activePath = activePath;
	}

	@Override
	public int hashCode() {
		// Built from the class name and root path, so subclasses at the same root hash
		// differently.
		return (this.getClass().getCanonicalName() + strings[16] + getRootPath()).hashCode();
	}

	@Override
	public boolean equals(Object other) {
		// Needs a non-blank base name, so a project whose base name is blank equals nothing.
		return other instanceof AppProject
				&& !CollectionUtil.isBlank(baseName)
				&& baseName.equals(((AppProject) other).getName(false))
				&& getRootPath().equals(((AppProject) other).getRootPath());
	}

	public Library getLibrary() {
		return library;
	}

	public Library ensureLibrary() {
		if (library == null) {
			loadLibrary(projectPath);
		}
		// The config is unlocked on every call, even when the library was already loaded.
		getConfig().setLocked(false);
		return library;
	}

	@Override
	public void loadWith(boolean firstFlag, boolean secondFlag, boolean thirdFlag,
			@Nullable StartEvent event, int value) {
		// The library must exist before the superclass load runs.
		ensureLibrary();
		super.loadWith(firstFlag, secondFlag, thirdFlag, event, value);
	}

	/**
	 * An empty path returns false and leaves the current library in place. Otherwise the library
	 * is replaced and its state copied. If the validator rejects the file, the project reopens
	 * from its directory with the shared or regular launch target. The result of openFrom is not
	 * used.
	 */
	public boolean loadLibrary(Path path) {
		if (CollectionUtil.isEmpty(path)) {
			return false;
		}
		library = new Library(path.toFile(), true, isShared());
		if (hasLibraryFile()) {
			applyState(false);
			File live = getLibraryFile();
			if (FileValidator.DEFAULT.accepts(live)) {
				return true;
			}
			Log.logger.info(strings[7] + live);
			if (isShared()) {
				openFrom(projectPath, LaunchTarget.SITE_MYP);
			}
			else
				openFrom(projectPath, LaunchTarget.MYP);
		}
		return true;
	}

	/**
	 * Returns false for an empty file and true for an accepted one. A rejected file returns false
	 * only when it exists and cannot be opened; otherwise it returns true.
	 */
	private boolean validateFile(File file) {
		if (CollectionUtil.isEmptyFile(file)) {
			return false;
		}
		if (FileValidator.DEFAULT.accepts(file)) {
			return true;
		}
		Log.logger.info(strings[31] + file);
		if (file.exists() && !FileHelpers.canOpen(file)) {
			Log.logger.warn(strings[0] + file);
			return false;
		}
		return true;
	}

	public File getLibraryFile() {
		return library == null ? null : library.getFile();
	}

	public boolean hasLibraryFile() {
		return getLibraryFile() != null;
	}

	@Override
	public String expandPlaceholders(String s) {
		if (library == null) {
			return s;
		}

		// Primary entries are applied before secondary ones, so a key in both is replaced with the
		// primary value. Non-string keys or values are skipped, and the superclass expands what
		// remains.
		for (Iterator iterator = library.getPrimary()
				.getEntries()
				.iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			Object key = entry.getKey();
			Object value = entry.getValue();
			if (!(key instanceof String) || !(value instanceof String)) {
				continue;
			}
			s = s.replace("" + (String) key + "", (String) value);
		}

		for (Iterator iterator = library.getSecondary()
				.getEntries()
				.iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			Object key = entry.getKey();
			Object value = entry.getValue();
			if (!(key instanceof String) || !(value instanceof String)) {
				continue;
			}
			s = s.replace("" + (String) key + "", (String) value);
		}
		return super.expandPlaceholders(s);
	}

	@Override
	public String formatField(String field) {
		// Two field names get project-specific formatting, and every other name goes to the
		// superclass.
		if (field.equals(strings[12])) {
			return getFormattedName();
		}
		if (field.equals(strings[2])) {
			return DateTimeUtils.formatWithPattern(getRawDate(), strings[1]);
		}

		return super.formatField(field);
	}

	@Override
	public void setProperty(String key, String value) {
		// Each setting accepts two alternative key names.
		if (key.equals(strings[9]) || key.equals(strings[22])) {
			setReadOnlyText(value);
			return;
		}
		if (key.equals(strings[5]) || key.equals(strings[19])) {
			setEnabledText(value);
			return;
		}

		super.setProperty(key, value);
	}

	public boolean isAvailable() {
		return BugReporter.isAvailable(this);
	}

	public boolean isFileReady() {
		// The local variable holds the root path, not the active path; the result is true only
		// when that path is non-empty and exists on disk.
		Path activePath = getRootPath();
		return !CollectionUtil.isEmpty(activePath)
				? activePath.toFile().exists()
				: false;
	}

	/**
	 * Does nothing without a library or without its file on disk. With reload, the library is
	 * reset and reloaded before its values are read.
	 */
	private void applyState(boolean reload) {
		if (library == null) {
			return;
		}
		if (library.getFile() == null || !library.getFile().exists()) {
			return;
		}

		if (reload) {
			library.reset();
			library.reloadAll();
		}
		// The security code is read before the setters run and applied last, as the last name.
		String owner = library.getSecurityCode();

		setTitle(library.getProductName());
		setHeaderCode(library.getEmail());
		setOwner(library.getCompany());
		setTimestamp(library.getOwner());
		applyData(library.getTimestamp());
		setLocale(library.getLocale());
		setRegion(library.getRegion());
		setTag(library.getSettingsName());
		setNote(library.getTagValue());
		setVersionTag(library.getVersionTag());

		// Shared projects keep their existing license text.
		if (!isShared()) {
			setLicenseText(library.getEdition());
		}
		setCustomerName(library.getCustomerName());
		setExtraData(library.getExtra());
		setSignature(library.getSignature());
		setSerial(library.getSerial());
		setKey(library.getKey());
		setMode(library.getMode());
		setStatus(library.getStatus());
		setRevision(library.getRevision());
		setBuild(library.getBuild());
		setRaw(library.getRaw());
		setRegion2(library.getRegion2());
		setSource(library.getSource());
		setCreated(DateTimeUtils.toDate(library.getCreated()));
		setReadOnly(library.getReadOnly());
		setForced(library.getForced());
		setEnabled(library.getEnabled());
		setLastName(owner);
	}

	@Override
	public ButtonState getButtonState() {
		// READ_ONLY when the application reports read-only mode; false is the default if that
		// check cannot be answered.
		return ((boolean) Application.getOrDefault
				(() -> Application.isReadOnlyMode(), false))
				? ButtonState.READ_ONLY
				: ButtonState.ENABLED;
	}

	public boolean openFrom(Path path, LaunchTarget target) {
		Path activePath = getActivePath();
		String keyName = getName(true);
		// When an open is already in progress at another path and the project has a name, the
		// active path replaces the requested one. Read-only mode is then taken from the session
		// and the creation date set to now.
		if (!CollectionUtil.isEmpty(activePath) && !CollectionUtil.isBlank
				(keyName) && !path.toString()
				.equals(activePath.toString())) {
			path = activePath;

			setReadOnly(getApplication().getSession().isReadOnly());
			setCreated(new Date());
			// Option type 0 is YES_NO_OPTION, and a return of 1 is NO_OPTION, so answering "No"
			// sets the last name from buildPath.
			if (JOptionPane.showConfirmDialog(null, new Messages(strings[13]), strings[32],
					0) == 1) {
				setLastName(buildPath(Edition.MY_SURVEY, true));
			}
		}

		File file = path.resolve(target.getFileName()).toFile();
		Library c = new Library(file, false, isShared());
		// With no usable base name, the name read above becomes the last name.
		if (!hasBaseName()) {
			Log.logger.info(strings[14] + keyName);
			setLastName(keyName);
		}

		// On failure, finishOpen is skipped.
		if (!c.open(this, file, target)) {
			return false;
		}
		finishOpen(path);
		return true;
	}

	private void finishOpen(Path path) {
		// Shared projects clear the session; others check the session file in the opened
		// directory.
		if (isShared()) {
			AppSession.clear();
			return;
		}

		File file = path.resolve(AppSession.getSessionFileName()).toFile();
		validateFile(file);
	}

	@Override
	public boolean openWith(@NotNull StartEvent event, Path path) {
		try {
			// Set for the whole call so that openFrom, reached through openDefault, redirects to
			// this path.
			setActivePath(path);
			if (!super.openWith(event, path)) {
				return false;
			}
			// The address read before opening is stored as the last name afterwards when it is not
			// blank.
			String previousAddress = getAddress();
			setState(ButtonState.READ_ONLY);
			openDefault();
			String addr = getAddress();
			event.getListener().showMessage(strings[11] + addr);
			if (!CollectionUtil.isBlank(previousAddress)) {
				setLastName(previousAddress);
			}
			return true;
		} catch (Exception e) {
			// Errors are reported through the event's listener instead of being thrown.
			event.getListener().showError(strings[30] + e.getMessage());
			return false;
		}
		finally {
			setActivePath((Path) null);
		}
	}

	@Override
	public boolean openDefault() {
		return openFrom(projectPath, LaunchTarget.MYP);
	}

	public String getFullBasePath() {
		// In debug builds a missing base path is replaced by a fixed table string.
		if (BuildFlags.isDebug() && getBasePath() == null) {
			return strings[21];
		}
		return getBasePath() + (getSuffix() != null ? getSuffix()
				: "");
	}

	public AppProject getSettingsBlock() {
		return settings;
	}

	/**
	 * Copies license-related fields from another project and forces usability; the argument must
	 * be non-null.
	 */
	public void setSettingsBlock(AppProject settingsBlock) {
		settings = settingsBlock;
		setForced(true);
		setSecondaryLicenseFile(settingsBlock.getSecondaryLicenseFile());
		licenseManager = null;
		setReadOnly(settingsBlock.isReadOnly());
		setPrefix(settingsBlock.getPrefix());
		setSubPath(settingsBlock.getSubPath());
		setBasePath(settingsBlock.getBasePath());
		setEnabled(true);
	}

	@Override
	public boolean open(Environment environment) throws ProjectException {
		if (environment instanceof AppSession) {
			LicenseChecker checker = new LicenseChecker(null, environment, this);
			if (!checker.check()) {
				throw new ProjectException(this);
			}
			setLicenseManager(checker.getLicense());
			return true;
		}
		return false;
	}

	public LicenseManager getLicenseManager() {
		return licenseManager;
	}

	public void setLicenseManager(LicenseManager manager) {
		// A null manager is stored, but the fields copied from an earlier manager stay in place.
		licenseManager = manager;
		if (manager != null) {
			setForced(true);
			setLicenseFile(manager.getLicenseFile());
			setReadOnly(manager.isActivated());
			setSuffix(manager.getStatusText());
			setPrefix(manager.getCustomerId());
			setSubPath(manager.getCustomerEmail());
			setBasePath(manager.getCustomerCompany());
		}
	}

	public static AppProject create(Path path, boolean loadLibrary) {
		File file = path.toFile();
		boolean exists = file.exists();
		// An existing regular file is replaced by its parent; a missing path is treated as a
		// directory, so "/p/x" as an existing file becomes "/p".
		Path directory = !file.isDirectory() && exists ? path.getParent() : path;
		// Library directories get a ListingModel instead of a plain project.
		if (ListingModel.isLibraryDir(directory)) {
			return new ListingModel(directory);
		}
		AppProject project = new AppProject(directory);
		if (loadLibrary) {
			project.ensureLibrary();
		}
		return project;
	}

	public void setDirtyFlag(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * A blank name, or one equal to a reserved table entry, counts as having no base name.
	 */
	public final boolean hasBaseName() {
		if (CollectionUtil.isBlank(baseName)) {
			return false;
		}
		return !strings[25].equals(baseName);
	}

		@Override
	protected void applyEntry(@NotNull ImportResult result, @Nullable BaseConfig config) {
		if (config == null) {
			return;
		}
		Metadata metadata = config.getMetadata();
		Object stored = metadata.get(strings[17]);
		if (!(stored instanceof SyncEntry)) {
			stored = result.getSyncEntry();
		}
		if (!(stored instanceof SyncEntry)) {
			return;
		}
		SyncEntry sync = (SyncEntry) stored;
		metadata.put(strings[15], sync);

		String sourcePath = sync.getSourcePath().toString();
		metadata.put(strings[8], sourcePath);
		config.setOwner(sync.getOwnerName(false));
		config.setProperty(PropertyKeys.MODIFIED_TIME,
				sync.getModifiedDate(false).getTime(), false);
		config.setProperty(PropertyKeys.OWNER, sync.getHash(), false);
		config.setProperty(PropertyKeys.CREATED_TIME,
				sync.getModifiedDate(false).getTime(), true);
		config.notifyChange(ChangeType.GROUP_MODIFIED_LIGHT, false, Scope.globally);

		long length = config.getLength();
		// A config with exactly one child takes that child's length instead of its own.
		if (config.getChildCount() == 1) {
			length = config.getChild(0).getLength();
		}
		sync.setSize(length);
		sync.setState(ItemState.UP_TO_DATE);
		registerSync(sync);

		Log.logger.debug(strings[4]);
		Log.logger.debug(strings[10]);
		// A progress panel in the metadata is set to 100 and gets a follow-up task started through
		// the factory.
		ProgressPanel progress = (ProgressPanel) metadata.get(strings[28]);
		if (progress != null) {
			progress.setProgress(Float.valueOf(100.0F));
			Factory factory = Application.getServices().getFactory();
			ProgressTask op = new ProgressTask(factory);
			op.setText(strings[26]);
			factory.attach(progress, op);
			factory.start(op);
		}
	}

	private boolean registerSync(@NotNull SyncEntry sync) {
		final ImportResult result = sync.getResult();
		if (result == null) {
			return false;
		}
		final Path path = result.getPath();

		// copies the data of another live sync that targets the same path
		Application.getServices().getSyncs().forEach(other -> {
			// Deleted syncs are skipped before their result is read.
			if (other.isDeleted()) {
				return;
			}

			ImportResult otherResult = other.getResult();
			if (!path.equals(otherResult.getPath())) {
				return;
			}
			result.loadEntries(otherResult.getEntries(), true);
		});
		return false;
	}

	@Override
	public void releaseItems() {
		super.releaseItems();
		// After the superclass release, the import results of this project's syncs are reset.
		List<SyncEntry> synces = getApplication().getSyncs()
				.find(this, false, true);
		if (!CollectionUtil.isEmpty((Collection) synces)) {
			for (SyncEntry sync : synces) {
				ImportResult result = sync.getResult();
				if (result != null) {
					result.reset();
				}
			}
		}
	}

	@Override
	public void saveAll() {
		super.saveAll();
		// The project file is written after the superclass save.
		writeProjectFile();
	}

	private void writeProjectFile() {
		String name = AppSession.getInstance().getUserName();
		Path dirPath = getWorkDir().resolve(strings[23]);
		File file = new File(dirPath.toString());
		List<SyncEntry> synces = getApplication().getSyncs()
				.find(this, false, true);
		List<ImportResult> results = new ArrayList<>();
		// Only results that have a base config are written, tagged with the session user's name.
		for (SyncEntry sync : synces) {
			ImportResult result = sync.getResult();
			if (result == null) {
				continue;
			}
			if (result.getBaseConfig() == null) {
				continue;
			}
			results.add(result);
		}
		ProjectFile.write(results, file, name);
	}

	@Override
	public boolean openDirect() {
		// Opens the main launch file directly at the root path.
		return openAtPath(LaunchTarget.MYP, getRootPath());
	}

	public boolean openAtPath(LaunchTarget target, Path path) {
		File file = path.resolve(target.getFileName()).toFile();
		Library c = new Library(file, false, isShared());
		// Unlike openFrom, this path sets the secured-launch flag and skips both path redirection
		// and finishOpen.
		c.setFlags(Status.SECUREDLAUNCHFILE.getValue());
		return c.open(this, file, target);
	}

	@NotNull
	public Map<String, String> getSettingsMap() {
		// A new empty map is returned when there is no library.
		return getLibrary() != null ? getLibrary().getSecondary().getValues()
				: new HashMap<>();
	}

	static {
		// decodes the string table from two encoded blocks, each with its own key
		String[] decoded = new String[34];
		int count = 0;
		String data = "";
		int length = data.length();
		// Each part is read as a length character followed by that many characters; the first
		// part's length is the initial value here instead of a character from the data.
		char partLength = '!';
		int key = 21;
		int index = -1;
		boolean secondBlock = false;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			index++;
			char[] chars = data.substring(index, index + partLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				// Each character is XORed with the block key XORed with one of seven masks, picked
				// by the character's position within its part.
				switch (j % 7) {
					case 0 :
						mask = 52;
						break;
					case 1 :
						mask = 80;
						break;
					case 2 :
						mask = 34;
						break;
					case 3 :
						mask = 60;
						break;
					case 4 :
						mask = 112;
						break;
					case 5 :
						mask = 25;
						break;
					default :
						mask = 70;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			// After a part, the next character gives the following part's length, and the loop's
			// increment skips past it.
			if ((index += partLength) < length) {
				partLength = data.charAt(index);
				continue;
			}
			// At the end of the first block, decoding moves to the second block with its own key
			// and first length; the end of the second block stops the loop.
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			data = "";
			length = data.length();
			partLength = '\u0018';
			key = 17;
			index = -1;
		}
		strings = decoded;
		// These constants depend on the table, so they are assigned only after it is filled.
		APP_TITLE = strings[33];
		defaultPath = Paths.get(strings[29]);
	}
}
