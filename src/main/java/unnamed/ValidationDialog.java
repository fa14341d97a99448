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

	public ValidationDialog(Window owner, EditController controller) {
		super(owner, ModalityType.MODELESS);
		final DataDocument document = controller.getDocument();
		final List<String> problems = document == null ? List.of() : document.validate();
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
