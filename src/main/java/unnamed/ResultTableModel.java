/*
 * Backs a one-column Swing table with a growing list of items: the column header is the node's
 * label, and each cell holds the item object itself for the renderer.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The results found under a node: one row for each item. */
public class ResultTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final AddNotification node;
	private final List<ChildItem> items = new ArrayList<>();
	/** How the table shows its results (set by its table). */
	int mode;

	public ResultTableModel(AddNotification node) {
		this.node = node;
	}

	/**
	 * The live list is returned, so a caller that changes it must call refresh; no event is fired
	 * otherwise.
	 */
	public List<ChildItem> getItems() {
		return items;
	}

	public void addItem(ChildItem item) {
		items.add(item);
		// Appending only ever adds the last row, so only that index is reported and the table
		// repaints just the new row.
		fireTableRowsInserted(items.size() - 1, items.size() - 1);
	}

	public ChildItem getItemAt(int index) {
		// Out-of-range indexes, such as -1 for no selection, give null instead of throwing.
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	/** Shows the rows again. */
	public void refresh() {
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return items.size();
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnName(int column) {
		return node.getLabel();
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Unlike getItemAt, this does not check the row; JTable asks only for rows below
		// getRowCount.
		return items.get(row);
	}
}
