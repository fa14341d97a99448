/*
 * On every slider change, writes the slider's integer value, widened to a double by multiplying by
 * 1.0, into the application properties under nearLimit.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The settings dialog's near limit slider: its value is kept in the application's properties. */
class NearLimitSliderListener implements ChangeListener {

	private final Flags owner;

	NearLimitSliderListener(Flags owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		AppContext.getInstance().getProperties().put("nearLimit", owner.nearLimitSlider.getValue() * 1.0);
	}
}
