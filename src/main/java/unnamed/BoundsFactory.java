/*
 * Answers nearest-element queries by brute force: nearestEdge projects the target onto every edge
 * of a polyline and keeps the closest, and nearest scans a point list. Both loop once over the
 * input and keep the first best on ties.
 */
package unnamed;

import geometry.Point32;

import java.util.List;

/** Lookups among a set of points. */
public final class BoundsFactory {

	private BoundsFactory() {
	}

	/**
	 * The edge of the ring {@code points} (from a vertex to the next; with {@code closed}, the last to the first)
	 * nearest to {@code target}; null for none.
	 */
	public static EdgeHit nearestEdge(geometry.Point32 target, java.util.List<geometry.Point3f> points, boolean closed) {
		if (target == null || points == null || points.size() < 2) {
			return null;
		}
		EdgeHit best = null;
		double bestDistance = Double.POSITIVE_INFINITY;
		// An open ring of n points has n - 1 edges; a closed one has n, the modulo in the next
		// step joining the last point to the first.
		final int edges = closed ? points.size() : points.size() - 1;
		for (int i = 0; i < edges; i++) {
			final geometry.Point32 a = new geometry.Point32(points.get(i));
			final geometry.Point32 b = new geometry.Point32(points.get((i + 1) % points.size()));
			final geometry.Vector3 ab = new geometry.Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
			final double length2 = ab.lengthSquared();
			// t is the target's projection onto the edge, clamped to the segment: for a = (0,0,0),
			// b = (2,0,0) and target (3,1,0), t = 6 / 4 = 1.5, clamped to 1, so the nearest point
			// is b at distance about 1.414. A zero-length edge uses a.
			final double t = length2 == 0 ? 0
					: Math.max(0, Math.min(1, ((target.x - a.x) * ab.x + (target.y - a.y) * ab.y + (target.z - a.z) * ab.z) / length2));
			final double distance = target.distance(new geometry.Point32(a.x + t * ab.x, a.y + t * ab.y, a.z + t * ab.z));
			// The strict comparison keeps the earlier edge when two are equally near.
			if (distance < bestDistance) {
				bestDistance = distance;
				best = new EdgeHit(i, a, b);
			}
		}
		return best;
	}

	/** The point of {@code points} nearest to {@code target}; null for none. */
	public static Point32 nearest(List<Point32> points, Point32 target) {
		Point32 best = null;
		for (Point32 p : points) {
			// Squared distances give the same order without a square root; an empty list gives
			// null, and a null list throws on the loop.
			if (best == null || p.distanceSquared(target) < best.distanceSquared(target)) {
				best = p;
			}
		}
		return best;
	}
}
