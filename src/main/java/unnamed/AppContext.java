package unnamed;

import java.util.Map;
import java.util.function.Consumer;

import javax.swing.Icon;

/**
 * The interactive application: chooses the project, opens the main frame and runs the session.
 */
public class AppContext extends AppContext3 {

	private LifecycleState state = LifecycleState.CREATED;
	private AppSession session;
	private Account account;

	public AppContext() {
		super();
	}

	/** Runs {@code action} on every application object of this process. */
	public static void forEachInstance(Consumer<Application> action) {
		for (Application app : Application.getInstances()) {
			action.accept(app);
		}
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

	/** The project to run, or null when the user gives up. */
	protected AppProject chooseFile(AppSession session, Config config, AppProject project) {
		return project;
	}

	@Override
	public Account selectAccount(Map<String, String> params, AppSession session, Config config) {
		return chooseFile(session, config, null);
	}

	/** True when a session is running. */
	public boolean canRun() {
		return account != null;
	}

	/** Starts the session: opens the main frame when windows are supported. */
	public void startSession(StartEvent event) {
		state = LifecycleState.RUNNING;
		if (isGuiSupported()) {
			openFrame(session == null ? "" : session.getInstallName());
		}
	}

	/** Stops the session. */
	public void stopAll() {
		state = LifecycleState.STOPPED;
	}

	@Override
	public ExitStatus run(AppSession session, Account account, Map<String, String> params) {
		this.session = session;
		if (!setupEnvironment()) {
			return ExitStatus.FAILED;
		}
		this.account = account;
		final ProgressListener listener = createSession(session, "",
				account instanceof AppProject project ? project : null);
		startSession(new StartEvent(listener));
		return ExitStatus.SUCCESS;
	}

	/** The current context when it is an AppContext, else null. */
	public static AppContext getInstance() {
		return AppContext3.getInstance() instanceof AppContext context ? context : null;
	}

	/** The context that runs now: this one. */
	public AppContext3 getActiveContext() {
		return this;
	}

	/** The item this context works on: the running account when it is one, else null. */
	public ActiveItem getActiveItem() {
		return account instanceof ActiveItem item ? item : null;
	}
}
