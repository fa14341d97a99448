/*
 * Fills a dialog that the main window owns and that is placed over it with a two-column grid of
 * labels and values for the entity's name, page, object and place; a missing page, category or
 * tile shows an empty value.
 */
package unnamed;

import javax.swing.JDialog;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

/** Shows what an entity is: its name, its page, the scene object it stands for and its place. */
public class InfoDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public InfoDialog(String title, MainWindow3 window, Entity entity) {
		super(window, title);
		setLayout(new MigLayout("wrap 2"));
		row("Name", entity.getName());
		row("Page", entity.getPage() == null ? "" : entity.getPage().getName());
		row("Object", entity.getCategory() == null ? "" : entity.getCategory().getName());
		row("Place", entity.getTile() == null ? "" : entity.getTile().getName());
		setLocationRelativeTo(window);
	}

	/**
	 * Adds a label and its value as two cells; the layout's "wrap 2" puts each pair on its own
	 * row.
	 */
	private void row(String label, String value) {
		add(new JLabel(label));
		add(new JLabel(value));
	}
}
