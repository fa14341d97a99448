/*
 * A dialog that edits an Employee's name, start and end. The constructor fills the text field and
 * the two date spinners from the page and lays them out, but the caller must show the dialog. OK
 * writes the values back into the page, asks the window's guard to update the page, and closes.
 * Cancel only closes, so the page is left as it was.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

import net.miginfocom.swing.MigLayout;

/** Edits a take's name, start and end; OK keeps them and tells the document's views. */
public class PageEditDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	final JTextField name = new JTextField(20);
	final JSpinner start = new JSpinner(new SpinnerDateModel());
	final JSpinner end = new JSpinner(new SpinnerDateModel());

	public PageEditDialog(String title, MainWindow3 window, Employee page) {
		super(window, title);
		name.setText(page.getName());
		// The spinner takes the Date that getTime returns from the page's start object.
		start.setValue(page.getStart().getTime());
		end.setValue(page.getEnd().getTime());
		final JPanel form = new JPanel(new MigLayout("wrap 2"));
		form.add(new JLabel("Name"));
		form.add(name, "growx");
		form.add(new JLabel("Start"));
		form.add(start, "growx");
		form.add(new JLabel("End"));
		form.add(end, "growx");
		final JButton ok = new JButton("OK");
		ok.addActionListener(_ -> {
			page.setName(name.getText());
			// setTime changes the page's existing start object in place. The cast holds because a
			// SpinnerDateModel's value is a Date.
			page.getStart().setTime((Date) start.getValue());
			page.getEnd().setTime((Date) end.getValue());
			// Runs after all three values are written, so updatePage sees the new name and dates.
			window.getGuard().updatePage(page, false);
			dispose();
		});
		final JButton cancel = new JButton("Cancel");
		cancel.addActionListener(_ -> dispose());
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		add(form, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		// Pressing Enter in the dialog presses OK.
		getRootPane().setDefaultButton(ok);
		setLocationRelativeTo(window);
	}
}
