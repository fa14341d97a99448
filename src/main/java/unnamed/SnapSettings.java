/*
 * Holds the snap switch and returns the fixed, unmodifiable list of target names that
 * SnapResult.find checks for.
 */
package unnamed;

import java.util.List;

/** Whether the views' edits snap, and what items snap to. */
public class SnapSettings {

	public boolean enabled;

	/** The kinds of point that items snap to: their vertices and their centres. */
	public static List<String> getTargets() {
		return List.of("vertex", "center");
	}
}
