/*
 * Forwards each change event to the owning StepperPanel's updateLabel, ignoring the event's
 * contents, so the label follows every state change.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StateChangeForwarder
implements ChangeListener {
    final StepperPanel owner;

    StateChangeForwarder(StepperPanel stepperPanel) {
        this.owner = stepperPanel;
    }

    @Override
    public void stateChanged(ChangeEvent argEvent) {
        this.owner.updateLabel();
    }
}
