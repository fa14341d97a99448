/*
 * Holds the current context's list of open files, a session of open items, a quick mode flag and a
 * property map. open adds a file only once, ignoring null and duplicates, and refreshes the
 * project view if one exists. getProjectView creates that view on first use and refreshes it on
 * every call.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The files open in the running context, and its quick mode. */
public class Workspace {

	private final List<File> files = new ArrayList<>();
	private final OpenItems session = new OpenItems();
	private boolean quickMode;

	/** True when a file is open. */
	private final PropertyMap properties = new PropertyMap();

	/** The workspace of the context that runs, or null. */
	public static Workspace getCurrent() {
		// Null when AppContext3 has no instance.
		return AppContext3.getInstance() == null ? null : AppContext3.getInstance().getWorkspace();
	}

	/** The values that the workspace's tools keep while they edit. */
	public PropertyMap getProperties() {
		return properties;
	}

	public boolean isActive() {
		// isActive looks only at the file list; isActivated looks at the session's project.
		return !files.isEmpty();
	}

	/** True when the session's project is open. */
	public boolean isActivated() {
		return AppSession.getInstance().hasProject();
	}

	public boolean isQuickMode() {
		return quickMode;
	}

	public void toggleQuickMode() {
		quickMode = !quickMode;
	}

	public void open(File file) {
		// contains compares by File.equals, so a path that is already open is skipped and the view
		// is not refreshed.
		if (file != null && !files.contains(file)) {
			files.add(file);
			if (projectView != null) {
				projectView.refresh();
			}
		}
	}

	public void openAll(Collection<File> opened) {
		opened.forEach(this::open);
	}

	private ProjectView projectView;

	/** The view of the open files. */
	public ProjectView getProjectView() {
		if (projectView == null) {
			projectView = new ProjectView(this);
		}
		projectView.refresh();
		return projectView;
	}

	/** The items and the map open in the workspace. */
	public OpenItems getSession() {
		return session;
	}

	public List<File> getFiles() {
		return files;
	}
}
