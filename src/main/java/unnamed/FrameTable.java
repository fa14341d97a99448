/*
 * Table over the given model that allows one row to be selected at a time.
 */
package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/** The key-frame editor's table: one key frame selected at a time. */
public class FrameTable extends JTable {

	private static final long serialVersionUID = 1L;

	public FrameTable(NodeFrameEditor owner, TableModel model) {
		super(model);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
}
