package unnamed;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** A tree of the scene's nodes, which their menu providers refresh when a node's task changes. */
public class TreeController {

	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private final DefaultTreeModel model = new DefaultTreeModel(root);
	private final JTree tree = new JTree(model);

	public TreeController() {
		tree.setRootVisible(false);
		tree.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mousePressed(java.awt.event.MouseEvent e) {
				showMenu(e);
			}

			@Override
			public void mouseReleased(java.awt.event.MouseEvent e) {
				showMenu(e);
			}
		});
	}

	/** On the popup trigger, the context menu of the node under the pointer. */
	private void showMenu(java.awt.event.MouseEvent e) {
		final javax.swing.tree.TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		final Object node = path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		if (e.isPopupTrigger() && node instanceof AddNotification item) {
			menuOf(item, e.getX(), e.getY()).showPopup();
		} else if (e.isPopupTrigger() && node instanceof FolderObject folder) {
			new ClickContext(tree, folder, e.getX(), e.getY()).showPopup();
		}
	}

	/** The context of the menu of {@code node} at {@code x}, {@code y} in the tree. */
	public ClickContext menuOf(AddNotification node, int x, int y) {
		return new ClickContext(tree, new NodeMenuProvider(this, node), x, y);
	}

	public JTree getTree() {
		return tree;
	}

	/** Adds {@code node} under the root. */
	public void add(Object node) {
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
