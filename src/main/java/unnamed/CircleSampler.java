/*
 * Holds a fixed table of unit-circle points, builds sample points on any circle in space through a
 * local frame, and gives a signed distance to a circle and the circumcentre of three points.
 */
package unnamed;

import geometry.Point2d2;
import geometry.Point32;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

/** Points spread evenly on a circle. */
public final class CircleSampler {

	/** Points spread evenly on the unit circle about the origin. */
	public static final List<Point2d2> samples = new ArrayList<>();

	static {
		for (int i = 0; i < 36; i++) {
			// Steps of π/18, ten degrees: i = 9 gives about (0, 1), and 36 steps close the circle.
			samples.add(new Point2d2(Math.cos(Math.PI * i / 18), Math.sin(Math.PI * i / 18)));
		}
	}

	private CircleSampler() {
	}

	/** {@code count} points on the circle of {@code radius} around {@code center}, square on {@code normal}. */
	public static List<Point32> sample(Point32 center, Vector3 normal, double radius, int count) {
		final LocalFrame frame = new LocalFrame();
		frame.setOrigin(center);
		frame.setOrientation(normal, true);
		final List<Point32> points = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			// For example count 4 gives 0, 90, 180 and 270 degrees; count 0 gives an empty list.
			final double angle = 2.0 * Math.PI * i / count;
			// The points lie in the frame's own xy plane, at z 0, before being turned into world
			// coordinates.
			points.add(frame.toWorldPoint(radius * Math.cos(angle), radius * Math.sin(angle), 0.0));
		}
		return points;
	}

	/** How far point (x, y) lies outside (positive) or inside (negative) the circle of {@code radius} about (cx, cy). */
	public static double distanceToCircle(double x, double y, double cx, double cy, double radius) {
		// For example (3, 4) about the origin with radius 2 gives 5 − 2 = 3.
		return Math.hypot(x - cx, y - cy) - radius;
	}

	/** The centre of the circle through the three points (in their plane), or null when they are on a line. */
	public static Point32 circumcenter(org.jogamp.vecmath.Tuple3f a, org.jogamp.vecmath.Tuple3f b,
			org.jogamp.vecmath.Tuple3f c) {
		final Vector3 ab = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
		final Vector3 ac = new Vector3(c.x - a.x, c.y - a.y, c.z - a.z);
		final Vector3 normal = VectorMath.cross(ab, ac);
		final double n2 = normal.lengthSquared();
		// Points on one line, or coinciding, give a zero cross product.
		if (n2 == 0) {
			return null;
		}
		// Sums |ac|²(n×ab) and |ab|²(ac×n), then divides by 2|n|²; for a (0,0,0), b (2,0,0), c
		// (0,2,0) this gives n (0,0,4) and (32,32,0)/32 = (1,1,0), the midpoint of the hypotenuse.
		final Vector3 toCenter = new Vector3();
		toCenter.scaleAdd(ac.lengthSquared(), VectorMath.cross(normal, ab), toCenter);
		toCenter.scaleAdd(ab.lengthSquared(), VectorMath.cross(ac, normal), toCenter);
		toCenter.scale(1 / (2 * n2));
		return new Point32(a.x + toCenter.x, a.y + toCenter.y, a.z + toCenter.z);
	}
}
