/*
 * Wraps a NavigationTree in a scroll pane and offers commands on its rows. After setFilter and
 * duplicateSelection the tree is rebuilt through reload with the current filter. Selection changes
 * reach the shared selection model only while active is set, and State.reset clears the filter and
 * closes every row.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The main frame's navigation panel: the tree of the scene's items and the project's groups, filtered by name. While
 * it is active the rows selected become the program's selection.
 */
public class NavigationPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final NavigationTree tree = new NavigationTree();
	private String filter;
	private boolean active;
	private final State state = new State();

	public NavigationPanel() {
		super(new BorderLayout());
		add(new JScrollPane(tree), BorderLayout.CENTER);
		tree.addTreeSelectionListener(_ -> {
			// Only the first selected item goes to the selection model; an empty selection, as
			// after a reload, sends nothing.
			if (active && !tree.getSelectedItems().isEmpty()) {
				AppContext2.getSelectionModel().select(tree.getSelectedItems().get(0));
			}
		});
		// The tree starts with every item listed, as with a null filter.
		tree.reload(null);
	}

	public NavigationTree getTree() {
		return tree;
	}

	/** Lists the items whose names hold {@code filter}; null lists all. */
	public void setFilter(String filter) {
		this.filter = filter;
		tree.reload(filter);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void selectAll() {
		tree.setSelectionInterval(0, tree.getRowCount() - 1);
	}

	/** Bookmarks the selected items, or takes their bookmark away (their flag "bookmark"). */
	public void toggleBookmark() {
		for (SceneItem item : tree.getSelectedItems()) {
			if (item instanceof AddNotification node) {
				// The flag flips on the current property value; any value other than Boolean.TRUE,
				// no value included, counts as not bookmarked.
				node.setFlag("bookmark", !Boolean.TRUE.equals(node.getProperty("bookmark")));
			}
		}
	}

	/** Adds a copy of each selected item (its name and properties) to the item's group. */
	public void duplicateSelection() {
		for (SceneItem item : tree.getSelectedItems()) {
			// Items with no owner group are skipped, since the copy would have nowhere to go.
			if (item instanceof AddNotification node && node.getOwner() != null) {
				final AddNotification copy = new AddNotification(node.getName());
				copy.getProperties().putAll(node.getProperties());
				node.getOwner().addNode(copy);
			}
		}
		// A single reload after all the copies keeps the filter and shows the new items.
		tree.reload(filter);
	}

	/** The panel's view state: its filter and its open rows. */
	public State getState() {
		return state;
	}

	/** Opens every row when one is closed, else closes them all. */
	public void toggleAll() {
		for (int row = 0; row < tree.getRowCount(); row++) {
			// Only a collapsed row that has children counts, so closed leaves do not cause the
			// rows to be expanded.
			if (tree.isCollapsed(row) && !tree.getModel().isLeaf(tree.getPathForRow(row).getLastPathComponent())) {
				expandAll();
				return;
			}
		}
		collapseAll();
	}

	/** Shows the properties of the first selected item. */
	public void openProperties() {
		if (!tree.getSelectedItems().isEmpty() && tree.getSelectedItems().get(0) instanceof AddNotification node) {
			Application.getInstance().showReport(new Messages(node.getName()), new Messages(node.getName()),
					String.valueOf(node.getProperties()));
		}
	}

	/** Selects the lead row, or takes it out of the selection. */
	public void toggleSelection() {
		// With no lead row, the first row is toggled.
		final int row = tree.getLeadSelectionRow() < 0 ? 0 : tree.getLeadSelectionRow();
		if (tree.isRowSelected(row)) {
			tree.removeSelectionRow(row);
		} else {
			tree.addSelectionRow(row);
		}
	}

	public void expandAll() {
		// The loop rereads the row count as it grows, so rows revealed by expanding are expanded
		// in the same pass.
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
	}

	public void collapseAll() {
		// Collapsing from the bottom up keeps the indices of the rows still to visit valid, since
		// collapsing a row only removes rows below it.
		for (int row = tree.getRowCount() - 1; row >= 0; row--) {
			tree.collapseRow(row);
		}
	}

	/** The view state of the panel. */
	public class State {

		/** Lists all items again, their rows closed. */
		public void reset() {
			setFilter(null);
			collapseAll();
		}
	}
}
