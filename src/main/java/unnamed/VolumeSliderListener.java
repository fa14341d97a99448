/*
 * Each change of the owner's volume slider stores the slider's value in the application properties
 * under the key volume.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The settings dialog's volume slider: its value is kept in the application's properties. */
class VolumeSliderListener implements ChangeListener {

	private final Flags owner;

	VolumeSliderListener(Flags owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// The integer is divided by 100.0, so a slider value of 75 is stored as the double 0.75;
		// this runs on every change, including while dragging.
		AppContext.getInstance().getProperties().put("volume", owner.volumeSlider.getValue() / 100.0);
	}
}
