/*
 * A TreeContext holding every item from the top-level groups of a RootGroups project. setProject
 * stores the project and reloads. reload clears the nodes, collects each group's items, then
 * refreshes the result table's model if one is attached. A selection goes first to the window as a
 * SELECTION_CHANGED event holding only that node, then to each listener in the order they were
 * added. Final structure changes reload on the Swing event thread.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * The search window's results: the items of the project's groups. It reads them again when the structure of the
 * model changes, and hands the item chosen in the result table to the window and to its node listeners.
 */
public class SearchController extends TreeContext implements ItemEventHandler {

	private final ItemEventListener window;
	private final List<TreeNodeListener> listeners = new ArrayList<>();
	private RootGroups project;
	private SceneTable table;

	public SearchController(Application application, ItemEventListener window) {
		this.window = window;
	}

	public void addListener(TreeNodeListener listener) {
		listeners.add(listener);
	}

	/** Shows the items of {@code project}. */
	public void setProject(RootGroups project) {
		this.project = project;
		reload();
	}

	public void setResultTable(SceneTable table) {
		this.table = table;
	}

	/** Reads the items of the project's groups again. */
	public void reload() {
		// Clearing first means a null project empties the results.
		getNodes().clear();
		if (project != null) {
			for (DocumentNode group : project.getRoot().getBounds().getChildren()) {
				getNodes().addAll(BaseConfig.collectItems(group.getElement()));
			}
		}
		if (table != null) {
			table.getSpecModel().reload();
		}
	}

	/** The chosen item becomes the window's selection. */
	@Override
	public void select(AddNotification node) {
		// Set.of throws NullPointerException for a null node.
		window.handleItemEvent(new ItemChangeEvent(EventType.SELECTION_CHANGED, Set.of(node)));
		listeners.forEach(listener -> listener.onNodeSelected(new TreeNodeEvent(node)));
	}

	@Override
	public void handleChangeEvent(ChangeEvent2 event) {
		if (event.getType() == ChangeType.STRUCTURE_MODIFIED && !event.isIntermediate()) {
			// Intermediate events are skipped, and the reload is deferred to the event thread.
			SwingUtilities.invokeLater(this::reload);
		}
	}
}
