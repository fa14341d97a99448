/*
 * A dialog whose two-column table lists the property map of an entity's category. It stays empty
 * until initialize fills the rows and adds the table.
 */
package unnamed;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Lists the properties that the document keeps for the scene object that an entity stands for. */
public class PropertiesDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final Entity entity;
	/**
	 * Package-visible, so other code in the package can read or change the rows.
	 */
	final DefaultTableModel rows = new DefaultTableModel(new Object[] { "Property", "Value" }, 0);

	public PropertiesDialog(String title, MainWindow3 window, Entity entity) {
		super(window, title);
		this.entity = entity;
		setLocationRelativeTo(window);
	}

	/** Fills the table from the scene object's properties. */
	public void initialize() {
		// Emptying the rows first lets initialize run again without doubling them.
		rows.setRowCount(0);
		// A missing category or property map leaves the table empty instead of throwing.
		if (entity.getCategory() != null && entity.getCategory().getProperties() != null) {
			for (Map.Entry<String, Object> property : entity.getCategory().getProperties().entrySet()) {
				rows.addRow(new Object[] { property.getKey(), property.getValue() });
			}
		}
		add(new JScrollPane(new JTable(rows)), BorderLayout.CENTER);
	}
}
