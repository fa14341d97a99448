/*
 * Listens to a column's check box and passes the column number and the box's new state to the
 * frame, which shows or hides that column.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/** Shows or hides a column of the edition table as its check box is ticked. */
class ColumnToggleListener implements ActionListener {
	private final TableExportFrame frame;
	private final int column;

	ColumnToggleListener(TableExportFrame frame, int column) {
		this.frame = frame;
		this.column = column;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event source must be a button; any other source throws ClassCastException.
		frame.refreshColumn(column, ((AbstractButton) e.getSource()).isSelected());
	}
}
