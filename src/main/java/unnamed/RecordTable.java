/*
 * A JTable over the given model that allows one selected row at a time and stretches to the full
 * height of its scroll pane.
 */
package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/** The table of a record window: one row selected at a time, filling its viewport. */
public class RecordTable extends JTable {
	private static final long serialVersionUID = 1L;

	public RecordTable(Object owner, TableModel model) {
		super(model);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setFillsViewportHeight(true);
	}
}
