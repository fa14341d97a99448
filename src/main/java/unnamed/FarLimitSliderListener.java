/*
 * Copies the far limit slider's integer position into the shared application properties each time
 * the slider moves.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The settings dialog's far limit slider: its value is kept in the application's properties. */
class FarLimitSliderListener implements ChangeListener {

	private final Flags owner;

	FarLimitSliderListener(Flags owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Multiplying by 1.0 stores a Double, not an Integer; for example, position 40 is stored
		// as 40.0.
		AppContext.getInstance().getProperties().put("farLimit", owner.farLimitSlider.getValue() * 1.0);
	}
}
