/*
 * Forwards each tree model event (nodes changed, inserted or removed, or structure changed) to the
 * running application's refresh, and drops the event while no application instance exists.
 */
package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/** Redraws the application's views when a tree table's nodes change. */
public class TreeListener implements TreeModelListener {

	@Override
	public void treeNodesChanged(TreeModelEvent e) {
		refresh(e);
	}

	@Override
	public void treeNodesInserted(TreeModelEvent e) {
		refresh(e);
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e) {
		refresh(e);
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {
		refresh(e);
	}

	private static void refresh(TreeModelEvent e) {
		if (Application.getInstance() != null) {
			// Only the event's source goes to the refresh; the changed path and child indices are
			// not passed on.
			Application.getInstance().refresh(e.getSource());
		}
	}
}
