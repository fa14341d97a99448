/*
 * A Swing table model built from given rows and headers that keeps a link to its settings panel
 * and makes column 0 a Boolean column.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

/** The table of the objects drawn in the views: whether each is shown, its kind, name, layer and colour. */
class DrawnObjectsTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	final SettingsPanel3 owner;

	DrawnObjectsTableModel(SettingsPanel3 owner, Object[][] rows, Object[] columns) {
		super(rows, columns);
		this.owner = owner;
	}

	/** The first column is whether the object is shown, a check box. */
	@Override
	public Class<?> getColumnClass(int column) {
		// Any column but 0 reports Object, so JTable draws its value with toString.
		return column == 0 ? Boolean.class : Object.class;
	}
}
