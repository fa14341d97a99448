/*
 * Turns each slider change into an absolute seek on the owner's track: the slider value in whole
 * seconds becomes milliseconds, and the offset fixed at construction is added.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// Seeks the track to the slider value (seconds, as milliseconds) plus the offset
class TimeSliderListener implements ChangeListener {
    private final long offset;
    final SceneSettingsFrame owner;

    TimeSliderListener(SceneSettingsFrame owner, long offset) {
        this.owner = owner;
        this.offset = offset;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
            JSlider slider = (JSlider) e.getSource();
            int currentTime = slider.getValue();
            // The 1000L literal forces long arithmetic; for example, a value of 12 with an offset
            // of 500 seeks to 12500.
            long millis = currentTime * 1000L + offset;
            owner.track.seek(0L, millis, null, false);
        }
    }
