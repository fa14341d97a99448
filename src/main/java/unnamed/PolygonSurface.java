/*
 * Surface over a fixed point list treated as a flat convex polygon. indices splits it into
 * triangles as a fan from the first point. distanceTo gives the height above the plane when the
 * projected point lies inside, else the distance to the nearest side. Both validity and the normal
 * come from PlaneFit.normalOf.
 */
package unnamed;

import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

/** The flat polygon of points (convex, as a fan from its first point); {@code closed}: its last side back to the first. */
public class PolygonSurface implements Surface {

	private final List<Point3f> points;
	private final boolean closed;

	public PolygonSurface(List<Point3f> points, boolean closed) {
		// Copied, so later changes to the caller's list do not reach the surface.
		this.points = new ArrayList<>(points);
		this.closed = closed;
	}

	@Override
	public boolean isValid() {
		return PlaneFit.normalOf(points) != null;
	}

	@Override
	public List<Point3f> getPoints() {
		return points;
	}

	@Override
	public List<Integer> indices(boolean closed) {
		final List<Integer> indices = new ArrayList<>();
		// For n points the fan gives n - 2 triangles: with 5 points, (0,1,2), (0,2,3) and (0,3,4).
		for (int i = 1; i + 1 < points.size(); i++) {
			indices.add(0);
			indices.add(i);
			indices.add(i + 1);
		}
		return indices;
	}

	/** The distance of the point from the polygon: from its plane inside it, else from its nearest side. */
	@Override
	public double distanceTo(double x, double y, double z) {
		// Computed again on each call; a valid surface is required, so that a normal exists.
		final Vector3 normal = PlaneFit.normalOf(points);
		final Point3f o = points.get(0);
		final Vector3 d = new Vector3(x - o.x, y - o.y, z - o.z);
		final double height = d.dot(normal);
		// Projects the point onto the plane through the first point by taking away its height
		// along the normal.
		final Point32 inPlane = new Point32(x - height * normal.x, y - height * normal.y, z - height * normal.z);
		boolean inside = true;
		double nearestSide = Double.POSITIVE_INFINITY;
		final int sides = closed ? points.size() : points.size() - 1;
		for (int i = 0; i < points.size(); i++) {
			final Point3f a = points.get(i), b = points.get((i + 1) % points.size());
			final Vector3 edge = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
			final Vector3 toPoint = new Vector3(inPlane.x - a.x, inPlane.y - a.y, inPlane.z - a.z);
			// A projected point to the right of any edge, seen along the normal, is outside; this
			// holds for a convex polygon wound the same way as its normal.
			if (VectorMath.cross(edge, toPoint).dot(normal) < 0) {
				inside = false;
			}
			// The inside test uses every edge, including the closing one, but an open polygon
			// leaves the closing side out of the nearest-side distance.
			if (i < sides) {
				// The clamped projection finds the nearest point on the side, and the distance is
				// taken from the original point, so its height counts outside.
				final double t = Math.max(0, Math.min(1, toPoint.dot(edge) / edge.lengthSquared()));
				nearestSide = Math.min(nearestSide, new Point32(a.x + t * edge.x, a.y + t * edge.y, a.z + t * edge.z)
						.distance(new Point32(x, y, z)));
			}
		}
		// Inside, the result is the height alone: a point 2 above the interior gives 2.
		return inside ? Math.abs(height) : nearestSide;
	}
}
