package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * A tree table's model over a list of nodes: the list is the root and the nodes its leaves. As a table, the first
 * column is the node itself and each key is a column of the node's property under that key.
 */
public class SpecTreeModel extends AbstractTableModel implements javax.swing.tree.TreeModel {

	private static final long serialVersionUID = 1L;

	private final TreeNodeList nodes;
	private final String[] keys;

	public SpecTreeModel(TreeNodeList nodes, String[] keys) {
		this.nodes = nodes;
		this.keys = keys;
	}

	public String[] getKeys() {
		return keys;
	}

	public AddNotification getNode(int row) {
		return nodes.get(row);
	}

	@Override
	public int getRowCount() {
		return nodes.size();
	}

	@Override
	public int getColumnCount() {
		return keys.length + 1;
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? "" : Messages.get(keys[column - 1]);
	}

	@Override
	public Object getValueAt(int row, int column) {
		final AddNotification node = nodes.get(row);
		return column == 0 ? node : node.getProperty(keys[column - 1]);
	}

	/** Tells the table and the tree listeners that the nodes changed. */
	public void reload() {
		fireTableDataChanged();
		final TreeModelEvent event = new TreeModelEvent(this, new TreePath(nodes));
		for (TreeModelListener listener : listenerList.getListeners(TreeModelListener.class)) {
			listener.treeStructureChanged(event);
		}
	}

	@Override
	public Object getRoot() {
		return nodes;
	}

	@Override
	public Object getChild(Object parent, int index) {
		return parent == nodes ? nodes.get(index) : null;
	}

	@Override
	public int getChildCount(Object parent) {
		return parent == nodes ? nodes.size() : 0;
	}

	@Override
	public boolean isLeaf(Object node) {
		return node != nodes;
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		// the nodes are not edited in the tree
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return parent == nodes ? nodes.indexOf(child) : -1;
	}

	@Override
	public void addTreeModelListener(TreeModelListener listener) {
		listenerList.add(TreeModelListener.class, listener);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener listener) {
		listenerList.remove(TreeModelListener.class, listener);
	}
}
