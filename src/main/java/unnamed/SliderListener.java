/*
 * Each instance is tied to one slider by the CheckRowValues it was built with. On a change it
 * takes the slider value minus origin and stores it in the owner field that those values select,
 * then refreshes the owner's view.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Moves the scene settings' item as one of its sliders moves: the translation sliders shift it, the
 * rotation sliders turn it (the vertical one about the pivot).
 */
class SliderListener implements ChangeListener {
	private final SceneSettingsFrame owner;
	private final int origin;
	private final CheckRowValues values;

	SliderListener(SceneSettingsFrame owner, int origin, CheckRowValues values) {
		this.owner = owner;
		this.origin = origin;
		this.values = values;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		final int delta = ((JSlider) e.getSource()).getValue() - origin;
		final Track.SliderSpecs specs = owner.track.getSliderSpecs();
		// The values are matched by identity against the track's slider specs, which are read anew
		// at each change. Values that match none of the five fall to the last branch.
		if (values == specs.translateX) {
			owner.offset.x = delta;
		} else if (values == specs.translateY) {
			owner.offset.y = delta;
		} else if (values == specs.translateZ) {
			owner.offset.z = delta;
		} else if (values == specs.rotateX) {
			owner.rotationX = delta;
		} else if (values == specs.rotateY) {
			owner.rotationY = delta;
		} else {
			// Only this branch converts degrees to radians: a delta of 90 gives an angle of about
			// 1.571. The two rotation fields above get the raw delta.
			owner.angle = Math.toRadians(delta);
		}
		owner.refreshView(true, true);
	}
}
