/*
 * bind sets the tool tip from the slider's current value at once, then again on every change
 * event; the one-argument form shows the plain number.
 */
package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

/** Shows a slider's value as its tool tip while it moves: as the number, or as a label made from it. */
public final class SliderBinder {

	private SliderBinder() {
	}

	public static void bind(JSlider slider) {
		bind(slider, String::valueOf);
	}

	public static void bind(JSlider slider, Function<Integer, String> label) {
		slider.setToolTipText(label.apply(slider.getValue()));
		// The listener reads the slider's value afresh rather than using the event.
		slider.addChangeListener(_ -> slider.setToolTipText(label.apply(slider.getValue())));
	}
}
