/*
 * Converts a project's points and directions into the display coordinate system that AppContext2
 * holds at the time of the call. Points are also divided by a unit's scale.
 */
package unnamed;

import geometry.Point32;
import geometry.Vector3;

/** The values that the property tables show of positions and directions of a project. */
public final class ProjectorHelper {

	private ProjectorHelper() {
	}

	/** The project's point as shown: in the current coordinate system, in {@code unit}. */
	public static Point32 pointToPixels(Point32 point, Account account, Unit unit) {
		final Point32 shown = ActiveItem.toDisplay(point, account, AppContext2.getInstance().getCurrent());
		// Scaling by the reciprocal divides: with a scale of 1000, 2500 becomes 2.5.
		shown.scale(1 / unit.getScale());
		return shown;
	}

	/** The project's direction as shown in the current coordinate system. */
	public static Vector3 vectorToPixels(Vector3 vector, Account account, Unit unit) {
		// Directions are converted but not scaled by the unit.
		return ActiveItem.toDisplay(vector, account, AppContext2.getInstance().getCurrent());
	}
}
