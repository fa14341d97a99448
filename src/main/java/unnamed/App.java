package unnamed;

/**
 * Access to the running program: its context, and the project made from the chosen account.
 */
public final class App {

	private App() {
	}

	/** The running interactive context, or null. */
	public static AppContext getContext() {
		return AppContext.getInstance();
	}

	/**
	 * The project of {@code account}: the account itself when it is a project, else the project in the folder
	 * of a folder setup; null when there is none.
	 */
	public static Account create(Account account, AppSession session, Config config) {
		if (account instanceof AppProject project) {
			return project;
		}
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
	public static AppContext getInstance() {
		return AppContext.getInstance();
	}
}
