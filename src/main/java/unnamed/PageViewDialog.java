/*
 * Builds a read-only table of the page's items, one row per FrameBase, holding its name and its
 * start and end in the default locale's date-time format. The constructor then registers the
 * dialog with the guard, sizes it, centres it on the main window and shows it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.text.DateFormat;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Shows a take on its own: a row for each of its tracks, with its start and end. */
public class PageViewDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	final DefaultTableModel rows = new DefaultTableModel(new Object[] { "Track", "Start", "End" }, 0);

	public PageViewDialog(Guard guard, Employee page) {
		super(MainWindow3.getInstance(), page.getName());
		final DateFormat format = DateFormat.getDateTimeInstance();
		for (FrameBase item : page.getItems()) {
			rows.addRow(new Object[] { item.getName(), format.format(item.getStart().getTime()),
					format.format(item.getEnd().getTime()) });
		}
		final JTable table = new JTable(rows);
		// A disabled table lets no cell be edited or selected.
		table.setEnabled(false);
		add(new JScrollPane(table), BorderLayout.CENTER);
		guard.registerDialog(this);
		setSize(450, 250);
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}
}
