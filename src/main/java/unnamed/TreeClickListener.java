package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * Sorts a take into the region that is double-clicked in a region tree: the take leaves the region that held it,
 * the document tells its views, and the dialog closes.
 */
public class TreeClickListener extends MouseAdapter {

	private final JXTreeTable treeTable;
	private final Employee page;
	private final Guard guard;
	private final Region2 current;
	private final JDialog dialog;

	public TreeClickListener(JXTreeTable treeTable, Employee page, Guard guard, Region2 current, JDialog dialog) {
		this.treeTable = treeTable;
		this.page = page;
		this.guard = guard;
		this.current = current;
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		final TreePath path = treeTable.getPathForLocation(e.getX(), e.getY());
		if (e.getClickCount() == 2 && path != null
				&& ((TreeNode<?, ?>) path.getLastPathComponent()).getData() instanceof Region2 region) {
			choose(region);
		}
	}

	/** Moves the take from the region that held it to {@code region}. */
	void choose(Region2 region) {
		if (current != null) {
			current.getMembers().remove(page);
		}
		if (!region.getMembers().contains(page)) {
			region.getMembers().add(page);
		}
		guard.addRegion(region);
		dialog.dispose();
	}
}
