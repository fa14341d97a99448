/*
 * Builds a frame titled with the node's label, with a table of one row per property: the key in
 * the first column and the value in the second. The size is a 600 by 400 base times the scale, and
 * showWindow centres the frame on the main window before showing it.
 */
package unnamed;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;

/** A window that shows the stacked properties of a node, as a table of names and values. */
public class NodeWindow extends JFrame {

	private static final long serialVersionUID = 1L;

	private final AddNotification node;

	public NodeWindow(AddNotification node, double scale) {
		super(node.getLabel());
		this.node = node;
		// Closing disposes only this frame and leaves the application running.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		final Object[][] rows = node.getProperties().entrySet().stream()
				.map(entry -> new Object[] { entry.getKey(), entry.getValue() }).toArray(Object[][]::new);
		add(new JScrollPane(new JTable(rows, new Object[] { "property", "value" })));
		// Scale 1.5 gives 900 by 600 pixels; the int cast drops any fraction of a pixel.
		setSize((int) (600 * scale), (int) (400 * scale));
	}

	public AddNotification getNode() {
		return node;
	}

	public void showWindow() {
		setLocationRelativeTo(MainWindow3.getInstance());
		setVisible(true);
	}
}
