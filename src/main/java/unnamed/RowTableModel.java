/*
 * A DefaultTableModel built from the given rows and column names in which every cell refuses
 * editing, so a JTable opens no editor.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

/** The rows of the link editor's table; the user reads them, he does not edit them. */
class RowTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	RowTableModel(ItemPickerFrame frame, Object[][] rows, Object[] columns) {
		super(rows, columns);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
