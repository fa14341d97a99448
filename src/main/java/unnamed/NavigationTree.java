/*
 * Builds a fresh tree model from the scene's elements and from the groups of the current account,
 * keeping only names that match a case-insensitive filter. Selected rows are read back as scene
 * items.
 */
package unnamed;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** The tree of the navigation panel: the scene's items and the project's groups with their items. */
public class NavigationTree extends JTree {

	private static final long serialVersionUID = 1L;

	public NavigationTree() {
		super(new DefaultTreeModel(new DefaultMutableTreeNode()));
		// The root is only a container, so its children show as top-level rows.
		setRootVisible(false);
	}

	/** Lists again the items whose names hold {@code filter} (all when it is null or empty), the groups' items below them. */
	public void reload(String filter) {
		final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		AppConstants.getElements().stream().filter(item -> matches(item, filter))
				.forEach(item -> root.add(new DefaultMutableTreeNode(item)));
		final Account account = AppContext2.getAccount();
		// With no account, only the scene's elements are listed.
		for (DocumentNode node : account == null ? java.util.List.<DocumentNode>of() : account.getItems().getRoot().getBounds().getChildren()) {
			final DefaultMutableTreeNode group = new DefaultMutableTreeNode(node.getElement());
			node.getElement().forEachNode(item -> {
				if (matches(item, filter)) {
					group.add(new DefaultMutableTreeNode(item));
				}
			});
			// A group is kept when any of its items match or its own name does; a matching group
			// with no matching items shows empty.
			if (group.getChildCount() > 0 || matches(node.getElement(), filter)) {
				root.add(group);
			}
		}
		((DefaultTreeModel) getModel()).setRoot(root);
	}

	private static boolean matches(SceneItem item, String filter) {
		// String.valueOf turns a null name into the text null before matching.
		return filter == null || filter.isEmpty() || String.valueOf(item.getName()).toLowerCase().contains(filter.toLowerCase());
	}

	/** The items of the selected rows. */
	public java.util.List<SceneItem> getSelectedItems() {
		final java.util.List<SceneItem> items = new java.util.ArrayList<>();
		if (getSelectionPaths() != null) {
			for (javax.swing.tree.TreePath path : getSelectionPaths()) {
				// Rows whose object is not a SceneItem are left out.
				if (((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject() instanceof SceneItem item) {
					items.add(item);
				}
			}
		}
		return items;
	}
}
