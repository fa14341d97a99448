/*
 * Passes the inverse of the visibility action's selection to the panel, unless the panel is in the
 * middle of updating.
 */
package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.util.Set;

class InvertedToggleListener implements SelectableDockActionListener {
	final ObjectPanel host;
	InvertedToggleListener(ObjectPanel owner) {
		this.host = owner;
	}
	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> selection) {
		if (!this.host.updating) {
			// A selected action hides the view, and an unselected one shows it.
			this.host.setViewVisible(!this.host.visibilityAction.isSelected());
		}
	}
}
