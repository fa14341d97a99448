/*
 * A flag that starts held and is cleared in bulk by releaseAll.
 */
package unnamed;

import java.util.Map;

/** A value that a constraint edit holds on to while it runs, such as a selected item's radius. */
public class ConstraintKey {

	private boolean held = true;

	public boolean isHeld() {
		return held;
	}

	/** Lets go of every value that {@code keys} holds. */
	public static void releaseAll(Map<ConstraintKey, ConstraintKey> keys) {
		// Only the map's keys are cleared, and then the map is emptied.
		keys.keySet().forEach(key -> key.held = false);
		keys.clear();
	}
}
