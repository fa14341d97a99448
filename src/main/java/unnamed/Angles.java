/*
 * Converts degrees to radians; the float is widened to double first, so 180 gives π.
 */
package unnamed;

/** Angle conversions. */
public final class Angles {
	private Angles() {
	}

	public static double toRadians(float degrees) {
		return Math.toRadians(degrees);
	}
}
