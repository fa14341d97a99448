/*
 * Keeps a list of (name, label) pairs as the rows of a single-selection JTable, with one row
 * marked active. Rows can only be appended. selectRow sets the active mark and the selection,
 * reload repaints after the mark moves, and getSelectedItem maps the view's selection back to its
 * pair. Model rows stay in list order while the view may sort them, so indices are converted in
 * both directions.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/** The item picker's table: one row for each (name, label) item, the active one marked. */
public class ItemTable2 {

	private final List<Pair<String, String>> items = new ArrayList<>();
	/**
	 * Model index of the active row; -1 means no row is active.
	 */
	private int activeRow = -1;
	private final Model model = new Model();
	private final JTable table = new JTable(model);

	public ItemTable2() {
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public JTable getTable() {
		return table;
	}

	public void addItem(Pair<String, String> item) {
		items.add(item);
		// Only the new last row is announced, because items are only ever appended.
		model.fireTableRowsInserted(items.size() - 1, items.size() - 1);
	}

	/** Selects and marks as active the item in row {@code row} (of the items as added); -1 selects none. */
	public void selectRow(int row) {
		activeRow = row;
		if (row < 0) {
			table.clearSelection();
		} else {
			// The active row is a model index, so it is converted to make the right row selected
			// even when the view is sorted.
			final int viewRow = table.convertRowIndexToView(row);
			table.setRowSelectionInterval(viewRow, viewRow);
		}
		reload();
	}

	/** The item of the selected row, or null. */
	public Pair<String, String> getSelectedItem() {
		final int viewRow = table.getSelectedRow();
		return viewRow < 0 ? null : items.get(table.convertRowIndexToModel(viewRow));
	}

	/** Shows the rows again. */
	public void reload() {
		// Refreshes every row so both the old and the new active marks repaint; an empty list
		// still names row 0.
		model.fireTableRowsUpdated(0, Math.max(0, items.size() - 1));
	}

	private class Model extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return items.size();
		}

		@Override
		public int getColumnCount() {
			return ColumnIndex.values().length;
		}

		@Override
		public String getColumnName(int column) {
			return Localizer.translate(ColumnIndex.values()[column].name());
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return ColumnIndex.values()[column].getType();
		}

		@Override
		public Object getValueAt(int row, int column) {
			final Pair<String, String> item = items.get(row);
			// A switch expression over ColumnIndex with no default compiles only when it names
			// every constant, so a new column needs a case here.
			return switch (ColumnIndex.values()[column]) {
			case activeColumn -> row == activeRow;
			case inDataSysColumn -> Boolean.TRUE;
			case itemNameColumn -> item.getKey();
			case nameColumn -> item.getValue();
			case commentColumn -> "";
			};
		}
	}
}
