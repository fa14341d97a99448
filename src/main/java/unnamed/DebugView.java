/*
 * A read-only text panel showing three facts of the workspace: its file count, its quick mode and
 * whether it is activated. The text is built in the constructor and rebuilt only when refresh is
 * called, so it stays as it was until then.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The state of the workspace, as text: for finding faults. */
public class DebugView extends JPanel {

	private static final long serialVersionUID = 1L;

	private final Workspace workspace;
	private final JTextArea text = new JTextArea(8, 30);

	public DebugView(Workspace workspace) {
		super(new BorderLayout());
		this.workspace = workspace;
		text.setEditable(false);
		add(new JScrollPane(text));
		refresh();
	}

	public void refresh() {
		text.setText("files: " + workspace.getFiles().size() + "\nquick mode: " + workspace.isQuickMode() + "\nactivated: "
				+ workspace.isActivated() + "\n");
	}

	public String getText() {
		return text.getText();
	}
}
