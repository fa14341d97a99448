package unnamed;

import java.awt.Color;
import java.io.File;

/** How a file is imported: into which node, with which options. */
public class ImportSettings {

	private final Object owner;
	private final File file;
	private ProgressPanel progressPanel;
	private Bounds2 target;
	private Color color;
	private boolean replaceExisting;
	private boolean keepHierarchy;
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

	public void setTarget(Bounds2 target) {
		this.target = target;
	}

	public Bounds2 getTarget() {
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
}
