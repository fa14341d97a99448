package unnamed;

import geometry.Point32;

import java.util.List;

/** Lookups among a set of points. */
public final class BoundsFactory {

	private BoundsFactory() {
	}

	/** The point of {@code points} nearest to {@code target}; null for none. */
	public static Point32 nearest(List<Point32> points, Point32 target) {
		Point32 best = null;
		for (Point32 p : points) {
			if (best == null || p.distanceSquared(target) < best.distanceSquared(target)) {
				best = p;
			}
		}
		return best;
	}
}
