/*
 * Copies the saturation slider's position into the application's shared properties on every
 * change, as a fraction: slider value 75 is stored as 0.75 under "saturation".
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The settings dialog's saturation slider: its value is kept in the application's properties. */
class SaturationSliderListener implements ChangeListener {

	private final Flags owner;

	SaturationSliderListener(Flags owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		AppContext.getInstance().getProperties().put("saturation", owner.saturationSlider.getValue() / 100.0);
	}
}
