/*
 * Builds a dialog that shows an ItemTree in a tree table, with the root hidden and every node
 * expanded, and gives callers the table.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;

/** A dialog that shows a tree, all open, in a tree table. */
public class TreeDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JXTreeTable treeTable;

	public TreeDialog(JFrame parent, ItemTree tree, String title) {
		super(parent, title);
		treeTable = new JXTreeTable(tree);
		treeTable.setRootVisible(false);
		treeTable.expandAll();
		add(new JScrollPane(treeTable), BorderLayout.CENTER);
		// The size is set before the dialog is centred because setLocationRelativeTo places the
		// window by its current size.
		setSize(400, 300);
		setLocationRelativeTo(parent);
	}

	public JXTreeTable getTreeTable() {
		return treeTable;
	}
}
