/*
 * Holds only the picked location, which is fixed when the event is made.
 */
package unnamed;

import geometry.Point32;

/** A point of the scene picked in the 3D view. */
public class PickEvent implements ToolInput {

	private final Point32 location;

	/** {@code location} picked as {@code source} tells (a click: the only kind). */
	public PickEvent(Point32 location, PickSource source) {
		this.location = location;
	}

	public Point32 getLocation() {
		return location;
	}
}
