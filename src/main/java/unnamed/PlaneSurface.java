/*
 * A rectangle built from three corners, with a fourth corner added as a + c − b, and drawn as two
 * triangles. isValid checks that the first two sides are not on one line. distanceTo projects onto
 * the sides that meet at corner b. The static isRectangle tests any four points.
 */
package unnamed;

import geometry.Point3f;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * The rectangle of three corners: the second is the corner between the sides to the first and the third, the fourth
 * corner completes it.
 */
public class PlaneSurface implements Surface {

	private final List<Point3f> corners = new ArrayList<>();

	public PlaneSurface(Point3f a, Point3f b, Point3f c) {
		corners.add(new Point3f(a));
		corners.add(new Point3f(b));
		corners.add(new Point3f(c));
		// For example, a = (1,0,0), b = (0,0,0), c = (0,1,0) give (1,1,0).
		corners.add(new Point3f(a.x + c.x - b.x, a.y + c.y - b.y, a.z + c.z - b.z));
	}

	/** True when the polygon's sides meet at right angles, all at least {@code minLength} long. */
	public static boolean isRectangle(List<? extends org.jogamp.vecmath.Tuple3f> points, double minLength) {
		if (points == null || points.size() != 4) {
			return false;
		}
		for (int i = 0; i < 4; i++) {
			final Vector3 a = side(points, i);
			final Vector3 b = side(points, i + 1);
			// Each side must be at least minLength long, with |a·b| ≤ 0.001·|a||b| against the
			// next side, which is a cosine of at most 0.001. The last side is checked against the
			// first.
			if (a.length() < minLength || Math.abs(a.dot(b)) > 1e-3 * a.length() * b.length()) {
				return false;
			}
		}
		return true;
	}

	private static Vector3 side(List<? extends org.jogamp.vecmath.Tuple3f> points, int i) {
		// Indices wrap by % 4, so side 3 runs from the fourth point back to the first.
		final org.jogamp.vecmath.Tuple3f p = points.get(i % 4), q = points.get((i + 1) % 4);
		return new Vector3(q.x - p.x, q.y - p.y, q.z - p.z);
	}

	@Override
	public boolean isValid() {
		final Vector3 u = side(corners, 0), v = side(corners, 1);
		return VectorMath.cross(u, v).length() > 0;
	}

	@Override
	public List<Point3f> getPoints() {
		return corners;
	}

	@Override
	public List<Integer> indices(boolean closed) {
		// Returns the same triangles 0-1-2 and 0-2-3 whatever closed is.
		return List.of(0, 1, 2, 0, 2, 3);
	}

	/** The distance of the point from the rectangle. */
	@Override
	public double distanceTo(double x, double y, double z) {
		final Point3f o = corners.get(1);
		final Vector3 u = new Vector3(corners.get(0).x - o.x, corners.get(0).y - o.y, corners.get(0).z - o.z);
		final Vector3 v = new Vector3(corners.get(2).x - o.x, corners.get(2).y - o.y, corners.get(2).z - o.z);
		final Vector3 d = new Vector3(x - o.x, y - o.y, z - o.z);
		// s and t are the projections onto the sides from corner b, each clamped to [0, 1].
		// Clamping each one alone finds the nearest point only when the sides meet at right
		// angles. For the corners above and the point (2, 0.5, 3): s = 1 and t = 0.5, the nearest
		// point is (1, 0.5, 0), and the distance is √10 ≈ 3.16.
		final double s = Math.max(0, Math.min(1, d.dot(u) / u.lengthSquared()));
		final double t = Math.max(0, Math.min(1, d.dot(v) / v.lengthSquared()));
		final Vector3 nearest = new Vector3();
		nearest.scaleAdd(s, u, nearest);
		nearest.scaleAdd(t, v, nearest);
		nearest.sub(d);
		return nearest.length();
	}
}
