package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/** Selects the row under the pointer of a window's table on any button, the right one too. */
class TableMouseHandler extends MouseAdapter {
	private final JTable table;

	TableMouseHandler(RecordFrame frame) {
		this.table = frame.table;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		final int row = table.rowAtPoint(e.getPoint());
		if (row >= 0) {
			table.setRowSelectionInterval(row, row);
		}
	}
}
