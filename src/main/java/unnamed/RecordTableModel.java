/*
 * A default table model over the given rows and columns in which the user can edit no cell.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

/** The rows of a record window's table; the user reads them, the window edits them. */
public class RecordTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;

	public RecordTableModel(Object owner, Object[][] rows, Object[] columns) {
		super(rows, columns);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// This only stops the table's editors; setValueAt still changes cells.
		return false;
	}
}
