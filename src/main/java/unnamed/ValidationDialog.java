/*
 * Builds a modeless dialog that lists problem strings, or a single 'ok' message when the list is
 * empty, with a close button below. The problems come either from a check of the active project's
 * files or from the validate call on the edit controller's document.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Lists what is wrong with the document of an import; it says when nothing is. */
public class ValidationDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Checks the active project before it is published with {@code feature}: it needs files in its folder. Shows the
	 * problems, or with {@code showValid} that there are none; true when there are none.
	 */
	public static boolean showDialog(Window owner, core.DemoFeature feature, boolean showValid) {
		// This is the only check: an active project with no files yields one problem, and any
		// files at all yield none.
		final List<String> problems = AppContext.getInstance().getActiveProject().getFiles().isEmpty()
				? List.of(Messages.get("validation.noFiles")) : List.of();
		// A passing check shows nothing unless showValid asks for it. The returned value does not
		// depend on whether a dialog appeared.
		if (!problems.isEmpty() || showValid) {
			new ValidationDialog(owner, problems).setVisible(true);
		}
		return problems.isEmpty();
	}

	public ValidationDialog(Window owner, EditController controller) {
		// With no document there is nothing to check, so the dialog reports it as valid.
		this(owner, controller.getDocument() == null ? List.of() : controller.getDocument().validate());
	}

	private ValidationDialog(Window owner, List<String> problems) {
		// The dialog is modeless, so setVisible returns at once and showDialog returns without
		// waiting for the user.
		super(owner, ModalityType.MODELESS);
		setTitle(Messages.get("validation.title"));
		final JList<String> list = new JList<>(
				problems.isEmpty() ? new String[] { Messages.get("validation.ok") } : problems.toArray(new String[0]));
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		final JButton close = new JButton(Messages.get("validation.close"));
		close.addActionListener(_ -> dispose());
		final JPanel buttons = new JPanel();
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(400, 300);
		setLocationRelativeTo(owner);
	}
}
