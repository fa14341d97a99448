package unnamed;

/** Keeps the sync record of each import with the running application's records. */
public class ImportController {

	/** Adds {@code entry} to the application's sync records (once). */
	public void register(SyncEntry entry) {
		final Application application = Application.getServices();
		if (application != null && !application.getSyncs().contains(entry)) {
			application.getSyncs().add(entry);
		}
	}
}
