/*
 * Builds a two-column grid of label and value rows in the constructor: the page's start and end in
 * the default locale's date-time style, and the simple class name of the entity's attachment. A
 * missing page or attachment leaves its value blank.
 */
package unnamed;

import java.text.DateFormat;

import javax.swing.JDialog;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

/** Shows when an entity's page starts and ends, and what is attached to the entity. */
public class DetailsDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public DetailsDialog(String title, MainWindow3 window, Entity entity) {
		super(window, title);
		setLayout(new MigLayout("wrap 2"));
		final DateFormat format = DateFormat.getDateTimeInstance();
		final FrameBase page = entity.getPage();
		row("Start", page == null ? "" : format.format(page.getStart().getTime()));
		row("End", page == null ? "" : format.format(page.getEnd().getTime()));
		row("Attached", entity.getAttachment() == null ? "" : entity.getAttachment().getClass().getSimpleName());
		setLocationRelativeTo(window);
	}

	/**
	 * With wrap 2 in the layout, each pair of adds makes one row.
	 */
	private void row(String label, String value) {
		add(new JLabel(label));
		add(new JLabel(value));
	}
}
