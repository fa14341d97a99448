/*
 * A single callback that receives a TripleHolder for each step.
 */
package unnamed;

import java.util.EventListener;

/** Hears the steps of a stepper panel: the holder carries the panel. */
public interface StepListener extends EventListener {

	void onStep(TripleHolder holder);
}
