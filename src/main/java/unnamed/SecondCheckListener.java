/*
 * Asks its Flags owner to refresh settings on every state change of the observed component,
 * including repeated ones.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A check box of the settings dialog's map settings: the dialog writes them into the map's place. */
class SecondCheckListener implements ChangeListener {

	private final Flags owner;

	SecondCheckListener(Flags owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.refreshSettings();
	}
}
