/*
 * Handles mouse events over a JTable for one of three owners, chosen by the constructor used: a
 * record frame, a path chooser or a sequence dialog. A press on any button first selects the row
 * under the pointer. Only with a sequence dialog as owner does a right-button press then build a
 * popup menu from the actions that dialog returns for the click. Only with a chooser does a double
 * click confirm it, and only while it has a session.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Selects the row under the pointer of a window's table on any button, the right one too; over the
 * sequence dialog's table the right button then shows the dialog's entries for that row.
 */
class TableMouseHandler extends MouseAdapter {
	private final JTable table;
	private final ListUtil owner;

	TableMouseHandler(RecordFrame frame) {
		this.table = frame.table;
		this.owner = null;
	}

	private PathChooserDialog chooser;

	/** Over the preset chooser's table, a double click chooses the preset when the chooser has a session. */
	TableMouseHandler(PathChooserDialog chooser) {
		this.table = chooser.treeTable;
		this.owner = null;
		this.chooser = chooser;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (chooser != null && e.getClickCount() == 2 && chooser.hasSession()) {
			chooser.confirm();
		}
	}

	TableMouseHandler(SequenceDialog dialog, JTable table) {
		this.table = table;
		this.owner = dialog;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		final int row = table.rowAtPoint(e.getPoint());
		if (row >= 0) {
			table.setRowSelectionInterval(row, row);
		}
		// Needs a row under the pointer (rowAtPoint gives -1 below the last row) and a dialog
		// owner; the row was already selected above, so the actions see it as the selection.
		if (owner != null && row >= 0 && e.getButton() == MouseEvent.BUTTON3) {
			final JPopupMenu menu = new JPopupMenu();
			for (ScanResult entry : owner.getActions(new ClickContext(table, e, owner))) {
				// Entries that are not CommandItem get no menu item, so a list without commands
				// shows an empty popup.
				if (entry instanceof CommandItem command) {
					final JMenuItem item = new JMenuItem(command.getLabel().toString());
					item.addActionListener(_ -> command.run());
					menu.add(item);
				}
			}
			menu.show(table, e.getX(), e.getY());
		}
	}
}
