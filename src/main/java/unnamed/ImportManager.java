/*
 * Manages a project's imports by going through their sync records and views. It lists the current
 * imports from the application's sync records. Removing an import marks its record deleted,
 * detaches its view and tells the model that the structure changed. Reloading detaches the old
 * view and loads the result again under the same parent.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The files imported into a project: lists, reloads and removes them. */
public class ImportManager {

	private final Account account;

	public ImportManager(Account account) {
		this.account = account;
	}

	/** The imports of the project, from the application's sync records (none before the application runs). */
	public List<ImportResult> getImports() {
		final List<ImportResult> imports = new ArrayList<>();
		// The application may be null when no application is running, and the list then stays
		// empty.
		final Application application = Application.getServices();
		if (application != null) {
			// Each matching sync record gives one result, in the order the records are found.
			application.getSyncs().find(account, false, true).forEach(sync -> imports.add(sync.getResult()));
		}
		return imports;
	}

	/** Removes the import: its sync record is marked deleted, its view leaves the tree and its states are dropped. */
	public void removeImport(ImportResult result, TaskStatus progress) {
		final SyncEntry sync = result.getSyncEntry();
		if (sync != null) {
			sync.setDeleted(true);
		}
		final BaseConfig view = result.getView();
		// A view that was never attached, or was already detached, has no parent, so there is
		// nothing to detach.
		if (view != null && view.getParentConfig() != null) {
			view.getParentConfig().removeChild(view);
		}
		// The reset runs even when the result had no sync record and no view, so a partial import
		// is still cleared.
		result.reset();
		account.getModel().fireChange(ChangeType.STRUCTURE_MODIFIED, result, false, null);
	}

	/** Reads the import's file again, keeping the states of its view; true when it was read. */
	public boolean reloadImport(ImportResult result, TaskStatus progress) {
		final BaseConfig view = result.getView();
		// The parent must be taken before the view is detached, because after that the view can no
		// longer give it.
		final BaseConfig parent = view == null ? null : view.getParentConfig();
		result.reload();
		if (parent != null) {
			parent.removeChild(view);
		}
		// Loading goes into the old parent, so the reloaded view takes the removed one's place.
		// When there was no view, the parent is null.
		return result.loadInto(account, parent, true, false, null);
	}
}
