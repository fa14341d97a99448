/*
 * Offers the guard's categories in a combo box, with a leading null entry for none, and preselects
 * the entity's current category. OK writes the selection back to the entity and closes the dialog;
 * Cancel closes it without changing the entity.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Edits an entity's details: the scene object that it stands for, among those that the document's tracks move. */
public class PageAddDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	final JComboBox<Category> category = new JComboBox<>();

	public PageAddDialog(String title, MainWindow3 window, Entity entity) {
		super(window, title);
		// The null entry lets the user clear the category. If the entity's category is not in the
		// list, the selection stays on this entry.
		category.addItem(null);
		window.getGuard().getCategories().forEach(category::addItem);
		category.setSelectedItem(entity.getCategory());
		final JPanel form = new JPanel(new FlowLayout(FlowLayout.LEFT));
		form.add(new JLabel(entity.getName()));
		form.add(category);
		final JButton ok = new JButton("OK");
		ok.addActionListener(_ -> {
			// The cast is needed because getSelectedItem returns Object; choosing the null entry
			// sets the category to null.
			entity.setCategory((Category) category.getSelectedItem());
			dispose();
		});
		final JButton cancel = new JButton("Cancel");
		cancel.addActionListener(_ -> dispose());
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		add(form, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		setLocationRelativeTo(window);
	}
}
