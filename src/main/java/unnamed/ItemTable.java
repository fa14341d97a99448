/*
 * A JTable over the given model for the link editor that allows only one selected row at a time.
 */
package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/** The link editor's table of linked tracks, one selected at a time. */
class ItemTable extends JTable {

	private static final long serialVersionUID = 1L;

	ItemTable(ItemPickerFrame frame, TableModel model) {
		super(model);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
}
