package unnamed;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** A tree of the scene's nodes, which their menu providers refresh when a node's task changes. */
public class TreeController {

	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private final DefaultTreeModel model = new DefaultTreeModel(root);
	private final JTree tree = new JTree(model);

	public JTree getTree() {
		return tree;
	}

	/** Adds {@code node} under the root. */
	public void add(AddNotification node) {
		root.add(new DefaultMutableTreeNode(node));
		model.reload();
	}

	/** Draws {@code node}'s row again. */
	public void refresh(AddNotification node) {
		for (int i = 0; i < root.getChildCount(); i++) {
			final DefaultMutableTreeNode child = (DefaultMutableTreeNode) root.getChildAt(i);
			if (child.getUserObject() == node) {
				model.nodeChanged(child);
			}
		}
	}
}
