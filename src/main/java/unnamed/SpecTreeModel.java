/*
 * A flat TreeTableModel. nodes is the root and the only node with children, and its children are
 * the filtered list held in shown. That list is built lazily on first use and dropped by reload,
 * which setFilter calls, so any change to the filter or to the nodes must go through reload before
 * the tree asks again. Column 0 holds the node itself for the tree column, and column i holds the
 * node's property under keys[i − 1].
 */
package unnamed;

import java.util.List;
import java.util.function.Predicate;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * A tree table's model over a list of nodes: the list is the root and the nodes that the filter keeps are its
 * leaves. The first column is the node itself and each key is a column of the node's property under that key.
 */
public class SpecTreeModel implements TreeTableModel {

	private final TreeNodeList nodes;
	private final String[] keys;
	private final EventListenerList listeners = new EventListenerList();
	private Predicate<AddNotification> filter;
	/**
	 * Cached list of the nodes the filter keeps; null means it must be rebuilt on the next
	 * request.
	 */
	private List<AddNotification> shown;

	public SpecTreeModel(TreeNodeList nodes, String[] keys) {
		this.nodes = nodes;
		this.keys = keys;
	}

	/** A model with the columns {@code columns}, then {@code extraColumns}. */
	public SpecTreeModel(TreeNodeList nodes, List<String> columns, List<String> extraColumns) {
		// Columns [a] and extra columns [b, c] give keys [a, b, c] and four table columns.
		this(nodes, java.util.stream.Stream.concat(columns.stream(), extraColumns.stream()).toArray(String[]::new));
	}

	/** The preset that {@code node} is, else {@code fallback}. */
	public SpecNode resolveNode(AddNotification node, SpecNode fallback) {
		return node instanceof SpecNode spec ? spec : fallback;
	}

	public String[] getKeys() {
		return keys;
	}

	/** Keeps only the nodes that {@code filter} accepts (null: all). */
	public void setFilter(Predicate<AddNotification> filter) {
		this.filter = filter;
		reload();
	}

	/** Tells the listeners that the nodes changed. */
	public void reload() {
		shown = null;
		// A structure change on the root path makes listeners rebuild everything under it, which
		// covers added, removed and reordered nodes.
		final TreeModelEvent event = new TreeModelEvent(this, new TreePath(nodes));
		for (TreeModelListener listener : listeners.getListeners(TreeModelListener.class)) {
			listener.treeStructureChanged(event);
		}
	}

	private List<AddNotification> shown() {
		if (shown == null) {
			// Both branches give an unmodifiable snapshot, so later changes to nodes stay unseen
			// until reload.
			shown = filter == null ? List.copyOf(nodes) : nodes.stream().filter(filter).toList();
		}
		return shown;
	}

	@Override
	public int getColumnCount() {
		// One extra column ahead of the keys holds the tree itself.
		return keys.length + 1;
	}

	@Override
	public String getColumnName(int column) {
		// Column titles are looked up through Messages by key; the tree column's title is empty.
		return column == 0 ? "" : Messages.get(keys[column - 1]);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return Object.class;
	}

	@Override
	public int getHierarchicalColumn() {
		return 0;
	}

	@Override
	public Object getValueAt(Object node, int column) {
		if (node instanceof AddNotification item) {
			return column == 0 ? item : item.getProperty(keys[column - 1]);
		}
		return null;
	}

	@Override
	public boolean isCellEditable(Object node, int column) {
		return false;
	}

	@Override
	public void setValueAt(Object value, Object node, int column) {
		// the nodes are not edited in the table
	}

	@Override
	public Object getRoot() {
		return nodes;
	}

	@Override
	public Object getChild(Object parent, int index) {
		// Only the root has children. The cached list keeps indices consistent across getChild,
		// getChildCount and getIndexOfChild until the next reload.
		return parent == nodes ? shown().get(index) : null;
	}

	@Override
	public int getChildCount(Object parent) {
		return parent == nodes ? shown().size() : 0;
	}

	@Override
	public boolean isLeaf(Object node) {
		// Every node except the root is a leaf here, so no deeper levels are ever shown.
		return node != nodes;
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		// the nodes are not edited in the tree
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		// indexOf gives −1 for a node the filter dropped.
		return parent == nodes ? shown().indexOf(child) : -1;
	}

	@Override
	public void addTreeModelListener(TreeModelListener listener) {
		listeners.add(TreeModelListener.class, listener);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener listener) {
		listeners.remove(TreeModelListener.class, listener);
	}
}
