/*
 * A modal OK and Cancel dialog. Callers set the action and then show it; showing blocks until a
 * button disposes the dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/** A modal dialog that runs its action when the user confirms with OK. */
public class ConfirmDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * A no-op by default, so OK works without a call to setOnConfirm; the action must not be set
	 * to null.
	 */
	private Runnable onConfirm = () -> {
	};

	public ConfirmDialog() {
		setModal(true);
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton ok = new JButton(Messages.get("ok"));
		ok.addActionListener(_ -> {
			// Disposed first, so the dialog has closed before the action runs.
			dispose();
			onConfirm.run();
		});
		final JButton cancel = new JButton(Messages.get("cancel"));
		cancel.addActionListener(_ -> dispose());
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter presses OK.
		getRootPane().setDefaultButton(ok);
		pack();
	}

	public void setOnConfirm(Runnable onConfirm) {
		this.onConfirm = onConfirm;
	}
}
