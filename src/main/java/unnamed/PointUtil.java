/*
 * Static helpers on direction vectors: addUnique drops a near-duplicate by its angle, and around
 * builds concentric rings of directions about an axis in a local frame.
 */
package unnamed;

import geometry.CelestialBody;
import geometry.Vector3;

import java.util.List;

/** Sets of directions: kept apart from each other, and spread about a direction. */
public final class PointUtil {

	/** The cosine above which two directions count as one. */
	private static final double SAME = Math.cos(Math.toRadians(1));

	private PointUtil() {
	}

	/** Adds {@code direction} to {@code directions} unless one there points the same way (or, with {@code eitherWay}, the opposite way). */
	public static void addUnique(CelestialBody direction, List<CelestialBody> directions, boolean eitherWay) {
		for (CelestialBody other : directions) {
			// Cosine of the angle between the two: at or above cos 1°, about 0.99985, they count
			// as one; a zero-length vector gives NaN, which matches nothing, so it is added.
			final double cos = direction.dot(other) / (direction.length() * other.length());
			if (cos >= SAME || eitherWay && -cos >= SAME) {
				return;
			}
		}
		directions.add(direction);
	}

	/**
	 * Directions spread about {@code direction} (null: the z axis): rings {@code 1..positions}, ring k tilted by k /
	 * positions of {@code rotation} from it, with six directions a ring per step; unit vectors with {@code normalize}.
	 */
	public static CelestialBody[] around(int positions, CelestialBody direction, double rotation, boolean normalize) {
		final LocalFrame frame = new LocalFrame();
		frame.setOrientation(direction != null ? direction : new CelestialBody(0, 0, 1), true);
		// Ring k holds 6k directions, so the total is 6(1 + ... + positions): positions 2 gives 6
		// + 12 = 18.
		final CelestialBody[] result = new CelestialBody[6 * positions * (positions + 1) / 2];
		int n = 0;
		for (int k = 1; k <= positions; k++) {
			// The tilt grows linearly to rotation at the last ring; tilt 0, the centre direction
			// itself, is never produced.
			final double tilt = rotation * k / positions;
			for (int i = 0; i < 6 * k; i++) {
				// Spaces ring k's directions evenly: for k = 1 they are 60° apart.
				final double turn = 2 * Math.PI * i / (6 * k);
				// Spherical coordinates in the frame whose z axis was set from the given
				// direction, turned into world axes.
				final Vector3 v = frame.toWorldAxis(Math.sin(tilt) * Math.cos(turn), Math.sin(tilt) * Math.sin(turn), Math.cos(tilt));
				result[n] = new CelestialBody(v);
				if (normalize) {
					result[n].normalize();
				}
				n++;
			}
		}
		return result;
	}
}
