/*
 * Holds a fitted plane and builds it through PlaneFit, which computes both the centroid and the
 * normal from the same point list.
 */
package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.util.List;

/** The plane fitted to a set of points: their centroid and the plane's unit normal. */
public class Fit {

	public final Point32 centroid;
	public final Vector3 normal;

	private Fit(Point32 centroid, Vector3 normal) {
		this.centroid = centroid;
		this.normal = normal;
	}

	/** The plane of {@code points}, or null for fewer than {@code minCount} (the normal is a unit vector either way). */
	public static Fit fit(List<Point32> points, int minCount, boolean normalize) {
		// At least three points are always required, whatever minCount says: a minCount of 1 still
		// rejects two points.
		if (points == null || points.size() < Math.max(minCount, 3)) {
			return null;
		}
		return new Fit(PlaneFit.centroid(points), PlaneFit.fitNormal(points));
	}
}
