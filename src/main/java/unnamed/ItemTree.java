/*
 * Adapts a tree of TreeNodes to a SwingX tree table with two columns: the node's name and a tick
 * box showing whether the node is checked. Child lookups go straight to each node's children list,
 * so the order of that list is the row order.
 */
package unnamed;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/** The model of a chooser's tree table: a row for each node, its name and whether it is ticked. */
public class ItemTree extends AbstractTreeTableModel {

	public ItemTree(TreeNode<?, ?> root) {
		super(root);
	}

	@Override
	public TreeNode<?, ?> getRoot() {
		return (TreeNode<?, ?>) super.getRoot();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return column == 1 ? "In it" : "Name";
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// The Boolean class makes the table draw column 1 as a check box.
		return column == 1 ? Boolean.class : super.getColumnClass(column);
	}

	@Override
	public Object getValueAt(Object node, int column) {
		final TreeNode<?, ?> treeNode = (TreeNode<?, ?>) node;
		if (column == 1) {
			return treeNode.isChecked();
		}
		// A RootItem shows its name; any other data shows its string form, and null data shows the
		// text "null".
		return treeNode.getData() instanceof RootItem item ? item.getName() : String.valueOf(treeNode.getData());
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((TreeNode<?, ?>) parent).getChildren().get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((TreeNode<?, ?>) parent).getChildren().size();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return ((TreeNode<?, ?>) parent).getChildren().indexOf(child);
	}

	@Override
	public boolean isLeaf(Object node) {
		return ((TreeNode<?, ?>) node).isLeaf();
	}
}
