/*
 * Holds everything one file import needs, in one mutable object. It covers the target node and
 * options, the conversion's output, log and message sink, and the dialog's switches, as well as
 * the group the file was read into. The owner decides which application and project are used. The
 * kind of file is found by asking each FileValidator in turn. The same message sink is returned as
 * both the message sink and the report, and setResult adds an error to it when no group was read.
 */
package unnamed;

import java.awt.Color;
import java.io.File;

/** How a file is imported: into which node, with which options. */
public class ImportSettings {

	private final Object owner;
	private File file;
	private ProgressPanel progressPanel;
	private DocumentNode target;
	private Color color;
	private boolean replaceExisting;
	private boolean keepHierarchy;
	/**
	 * Always three flags, in the order format, merge, option, as set by setModes.
	 */
	private boolean[] modes = new boolean[3];
	private boolean mergeLayers;
	private boolean showDialog;
	private boolean silent;
	private boolean center;
	private boolean autoName;
	private boolean createBackup;
	private ExportOptions options = new ExportOptions();

	public ImportSettings(Object owner, File file) {
		this.owner = owner;
		this.file = file;
	}

	public Object getOwner() {
		return owner;
	}

	public File getFile() {
		return file;
	}

	public void setProgressPanel(ProgressPanel progressPanel) {
		this.progressPanel = progressPanel;
	}

	public void setTarget(DocumentNode target) {
		this.target = target;
	}

	public DocumentNode getTarget() {
		return target;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public void setReplaceExisting(boolean value) {
		replaceExisting = value;
	}

	public void setKeepHierarchy(boolean value) {
		keepHierarchy = value;
	}

	/** The import modes: format, merge and option. */
	public void setModes(boolean format, boolean merge, boolean option) {
		// A new array replaces the old one, so an array handed out earlier is not changed.
		modes = new boolean[] {format, merge, option};
	}

	public void setMergeLayers(boolean value) {
		mergeLayers = value;
	}

	public void setShowDialog(boolean value) {
		showDialog = value;
	}

	public void setSilent(boolean value) {
		silent = value;
	}

	public void setCenter(boolean value) {
		center = value;
	}

	public void setAutoName(boolean value) {
		autoName = value;
	}

	public void setCreateBackup(boolean value) {
		createBackup = value;
	}

	private boolean force;
	private boolean recursive;
	private boolean[] cleanup = new boolean[3];
	private boolean verbose;
	private boolean dryRun;
	private boolean notify;
	private boolean keepOpen;
	private boolean async;
	private boolean interactive;
	private java.util.function.BiConsumer<Float, String> progressListener;

	public void setForce(boolean value) {
		force = value;
	}

	public void setRecursive(boolean value) {
		recursive = value;
	}

	/** What is cleaned up after the import: its three kinds of left-overs. */
	public void setCleanup(boolean first, boolean second, boolean third) {
		cleanup = new boolean[] {first, second, third};
	}

	public void setVerbose(boolean value) {
		verbose = value;
	}

	public boolean isSilent() {
		return silent;
	}

	public void setDryRun(boolean value) {
		dryRun = value;
	}

	public void setNotify(boolean value) {
		notify = value;
	}

	public void setKeepOpen(boolean value) {
		keepOpen = value;
	}

	public void setAsync(boolean value) {
		async = value;
	}

	public void setInteractive(boolean value) {
		interactive = value;
	}

	/** What the import reports its progress to: its share done (0 to 1) and a message. */
	public java.util.function.BiConsumer<Float, String> getProgressListener() {
		return progressListener;
	}

	public void setProgressListener(java.util.function.BiConsumer<Float, String> listener) {
		progressListener = listener;
	}

	public ExportOptions getOptions() {
		return options;
	}

	public void setOptions(ExportOptions options) {
		this.options = options;
	}

	// ---- a conversion of the file: where it writes, who hears of it, what it keeps

	private File outputFile;
	/**
	 * These three are final and created here, so every caller of their getters shares the same
	 * instances for the life of the settings.
	 */
	private final Context logChannel = new Context();
	private final TaskStatus messageSink = new TaskStatus();
	private final LoadOptions loadOptions = new LoadOptions();
	private StartEvent startEvent;
	private long firstLine;
	private long lastLine;
	private boolean keepMeta;
	private boolean keepDuplicates;
	private boolean strict;
	private boolean readOnly;
	private boolean mode;
	/**
	 * A new settings object starts with the datelastmodified scope.
	 */
	private Scope scope = Scope.datelastmodified;
	private LoadListener listener;
	private Object filter;

	public void setFile(File file) {
		this.file = file;
	}

	/** The application that runs the job: the owner, else the running one. */
	public Application getApplication() {
		// An owner that is itself an Application is used as given; any other owner, null included,
		// falls back to the running instance.
		return owner instanceof Application application ? application : Application.getInstance();
	}

	/** The project that the file goes into: the owner's, or null. */
	public Account getAccount() {
		// Only an AppContext owner can give a project, so for any other owner the result is null.
		return owner instanceof AppContext context ? context.getProject() : null;
	}

	/** The file the conversion writes: the one set, else the file's name with the converted type's extension, beside it. */
	public File getOutputFile() {
		// When no output file is set, the name is built from the input. For example,
		// /data/model.txt gives /data/model followed by the RVM type's extension. getAbsoluteFile
		// makes sure a relative file still has a parent folder. The input file must not be null
		// here.
		return outputFile != null ? outputFile
				: new File(file.getAbsoluteFile().getParentFile(), org.apache.commons.io.FilenameUtils.getBaseName(file.getName())
						+ FileValidator.RVM.getFileType().getExtension());
	}

	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}

	/** The job's log, by kind of message. */
	public Context getLogChannel() {
		return logChannel;
	}

	/** What the job tells the user. */
	public TaskStatus getMessageSink() {
		return messageSink;
	}

	/** The options of the model's load, which also hear its problems. */
	public LoadOptions getLoadOptions() {
		return loadOptions;
	}

	/** The task that the job's progress is shown in, or null. */
	public StartEvent getStartEvent() {
		return startEvent;
	}

	public void setStartEvent(StartEvent startEvent) {
		this.startEvent = startEvent;
	}

	/** Keeps the first and last line numbers that the load read. */
	public void setRange(long first, long last) {
		// Both ends are stored as given, with no check that first is not past last.
		firstLine = first;
		lastLine = last;
	}

	public boolean isKeepMeta() {
		return keepMeta;
	}

	public boolean isKeepDuplicates() {
		return keepDuplicates;
	}

	public boolean isStrict() {
		return strict;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/** The import's mode flag (the items shown in the map too). */
	public boolean getMode() {
		return mode;
	}

	/** Where a change that the job makes is told. */
	public Scope getScope() {
		return scope;
	}

	/** Who hears of the groups that the job writes, or null. */
	public LoadListener getListener() {
		return listener;
	}

	/** What the load keeps of the model's lines, or null for all of them. */
	public Object getFilter() {
		return filter;
	}

	// ---- a file of the import dialog: how it is brought into the project, and what its import gave

	private boolean checkAll;
	/**
	 * Importing is allowed, relative paths are used and copying is allowed by default, until the
	 * matching fields are changed.
	 */
	private boolean allowed = true;
	private boolean relative = true;
	private boolean copyAllowed = true;
	private boolean copy;
	private Boolean copyOverride;
	private boolean hidden;
	private boolean absolute;
	private boolean linked;
	private boolean caseSensitive = true;
	private geometry.Matrix4 matrix;
	private BaseConfig result;

	/** True when every item of a file of this kind is checked on import. */
	public boolean isCheckAll() {
		return checkAll;
	}

	/** True when {@code file} may be imported with these settings. */
	public boolean isAllowed(File file) {
		// A null file is never allowed, whatever the allowed flag is.
		return allowed && file != null;
	}

	/** True when files of this kind are kept with paths relative to the project. */
	public boolean isRelative() {
		return relative;
	}

	public boolean isCopyAllowed() {
		return copyAllowed;
	}

	/** True when {@code file} is of a kind the program reads (so that it can be kept with a relative path). */
	public static boolean isSupported(File file) {
		// DEFAULT is skipped, so a file that only DEFAULT accepts does not count as supported.
		// This is the same test getSettings uses, so the two always agree.
		return java.util.Arrays.stream(FileValidator.values()).anyMatch(kind -> kind != FileValidator.DEFAULT && kind.accepts(file));
	}

	/** With {@code copy}, the file is copied into the project's folder. */
	public void setCopy(boolean copy) {
		this.copy = copy;
	}

	/** The copy switch that a kind of file sets for itself, or null. */
	public void setCopyOverride(Boolean copyOverride) {
		this.copyOverride = copyOverride;
	}

	/** With {@code hidden}, the imported group is not shown at first. */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/** With {@code absolute}, the file is kept with its absolute path. */
	public void setAbsolute(boolean absolute) {
		this.absolute = absolute;
	}

	/** With {@code locked}, the imported group is read-only. */
	public void setLocked(boolean locked) {
		// There is no separate locked field: this sets the readOnly flag that isReadOnly returns.
		readOnly = locked;
	}

	/** With {@code preserve}, the file's metadata are kept. */
	public void setPreserve(boolean preserve) {
		// Preserve is stored as keepMeta, which isKeepMeta returns.
		keepMeta = preserve;
	}

	/** With {@code linked}, the group stays linked to the file (it is read again when the file changes). */
	public void setLinked(boolean linked) {
		this.linked = linked;
	}

	/** With {@code caseSensitive}, the file's name is compared with its case. */
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	/** The kind of the file: the one that reads it, else DEFAULT. */
	public FileValidator getSettings() {
		// The validators are tried in declaration order, and the first one that accepts the file
		// wins when several do.
		return java.util.Arrays.stream(FileValidator.values()).filter(kind -> kind != FileValidator.DEFAULT && kind.accepts(file))
				.findFirst().orElse(FileValidator.DEFAULT);
	}

	/** The placement of the file's coordinates in the project. */
	public void setMatrix(geometry.Matrix4 matrix) {
		this.matrix = matrix;
	}

	public geometry.Matrix4 getMatrix() {
		return matrix;
	}

	/** The messages of the import. */
	public TaskStatus getReport() {
		// This is the same object as getMessageSink, so messages added through either one show up
		// in both.
		return messageSink;
	}

	/** The group that the file was read into, or null before the import or when it could not be read. */
	public BaseConfig getResult() {
		return result;
	}

	/** Keeps the group that the file was read into; a file that gave none is reported as an error. */
	public void setResult(BaseConfig result) {
		this.result = result;
		// A null result adds an ERROR message naming the file, so the file must be set before the
		// call.
		if (result == null) {
			messageSink.addMessage(Severity.ERROR.label(), file.getName());
		}
	}

	/** The number of lines (items) that the import read. */
	public int getLinesCount() {
		// With no result, the count is zero; otherwise it is the group's own count.
		return result == null ? 0 : result.getCount();
	}

	/** The number of points that the import read: its items that hold points. */
	public int getPointsCount() {
		// Only direct children are counted, and only those that are CountedScanResult instances.
		// The long count is narrowed to int.
		return result == null ? 0 : (int) result.getChildren().stream().filter(CountedScanResult.class::isInstance).count();
	}
}
