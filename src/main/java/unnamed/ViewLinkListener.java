/*
 * Item listener that records the latest selection state of a toggle as a Boolean.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Remembers the link choice that the user made in the settings dialog's overlay: null until one is made. */
class ViewLinkListener implements ItemListener {

	final Flags owner;

	/**
	 * Null means no change has been seen yet; after that, SELECTED gives true and DESELECTED gives
	 * false.
	 */
	Boolean linked;

	ViewLinkListener(Flags owner) {
		this.owner = owner;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		linked = e.getStateChange() == ItemEvent.SELECTED;
	}
}
