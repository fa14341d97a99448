/*
 * Passes the pin action's selection to the panel's pin setting, unless the panel is in the middle
 * of updating.
 */
package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.util.Set;

class FirstToggleListener implements SelectableDockActionListener {
	final ObjectPanel host;
	FirstToggleListener(ObjectPanel owner) {
		this.host = owner;
	}
	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> selection) {
		// The updating flag stops programmatic selection changes from calling setPinned again.
		if (!this.host.updating) {
			this.host.setPinned(this.host.pinAction.isSelected());
		}
	}
}
