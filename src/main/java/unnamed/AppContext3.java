package unnamed;

import java.util.Map;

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
		// the plug-ins of the folder "plugins" of the program's data, which is watched for new ones
		final java.io.File pluginFolder = Environment.getDataRoot().resolve("plugins").toFile();
		pluginFolder.mkdirs();
		new PluginLoader2(this, new java.io.File[0], new java.io.File[] { pluginFolder }).collectAll(frame);
		frame.setVisible(true);
		active = true;
		return frame;
	}

	/** The window that dialogs of this context belong to. */
	public MainWindow3 getProfile() {
		return frame;
	}

	/** Takes the parameters that another start handed over; true when they were taken. */
	public boolean handleRemoteCall(Map<String, String> params) {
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
		return this instanceof AppContext context ? context : AppContext.getInstance();
	}

	/** The environment of this run. */
	public Environment getEnvironment() {
		return Environment.getInstance();
	}
}
