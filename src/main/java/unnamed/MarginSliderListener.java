/*
 * Asks the owning Flags to refresh its settings only when a slider has stopped moving, so a drag
 * causes one refresh rather than one per step.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A slider of the settings dialog's map settings: once it settles, the dialog writes them into the map's place. */
class MarginSliderListener implements ChangeListener {

	private final Flags owner;

	MarginSliderListener(Flags owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (!((JSlider) e.getSource()).getValueIsAdjusting()) {
			owner.refreshSettings();
		}
	}
}
