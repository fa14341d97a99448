/*
 * Modal dialog with a text field, an error label and OK and Cancel buttons. The caller's checker
 * decides acceptance by disposing the dialog, and showAndGet blocks until the dialog closes.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for a name. OK hands the dialog to its checker, which either sets an error to show or closes the
 * dialog; the name is then the answer.
 */
public class NameInputDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTextField field = new JTextField(20);
	private final JLabel error = new JLabel();
	private boolean accepted;

	public NameInputDialog(String title, String message, Consumer<NameInputDialog> checker) {
		setTitle(title);
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		final JPanel fields = new JPanel(new GridLayout(0, 1));
		fields.add(new JLabel(message));
		fields.add(field);
		fields.add(error);
		final JButton ok = new JButton("OK");
		ok.addActionListener(_ -> {
			// The old error is cleared first, so a message shows only when this check sets one.
			error.setText("");
			checker.accept(this);
			// Acceptance is read from whether the checker disposed the dialog; if it only set an
			// error, the dialog stays displayable and accepted stays false.
			accepted = !isDisplayable();
		});
		final JButton cancel = new JButton("Cancel");
		// Cancel disposes the dialog without setting accepted, so showAndGet does not return the
		// typed text.
		cancel.addActionListener(_ -> dispose());
		final JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		add(fields, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
	}

	/** The name typed in. */
	public String input() {
		return field.getText();
	}

	public void setError(String message) {
		error.setText(message);
	}

	/** Shows the dialog over {@code parent} until it closes; the accepted name, or "" when it was cancelled. */
	public String showAndGet(Component parent) {
		setLocationRelativeTo(parent);
		// The dialog is modal, so this call blocks until OK's checker, Cancel or the window's
		// close button disposes it.
		setVisible(true);
		return accepted ? input() : "";
	}
}
