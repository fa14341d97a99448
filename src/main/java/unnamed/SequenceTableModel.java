/*
 * The only editable column is the dialog's valueColumn. It is also the only column reported as
 * Boolean, so JTable draws it as a check box; every other column is String.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

/** The steps of the sequence dialog: a step's number, its state and whether it takes part (editable). */
class SequenceTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;
	private final SequenceDialog dialog;

	SequenceTableModel(SequenceDialog dialog, Object[][] rows, Object[] columns) {
		super(rows, columns);
		this.dialog = dialog;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// valueColumn is read on each call, so the editable column follows the dialog's current
		// value.
		return column == dialog.valueColumn;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == dialog.valueColumn ? Boolean.class : String.class;
	}
}
