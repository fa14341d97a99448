/*
 * Default table model built from row and column arrays, with every cell read-only.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

/** The rows of the key-frame editor's table, one a key frame; they are edited through the editor, not in the table. */
public class FrameTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	public FrameTableModel(NodeFrameEditor owner, Object[][] rows, Object[] columns) {
		super(rows, columns);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Returning false for every cell keeps a double-click from opening a cell editor.
		return false;
	}
}
