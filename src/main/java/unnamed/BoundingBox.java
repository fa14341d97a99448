package unnamed;

import geometry.Point3f;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/** An axis-aligned box in 3D space that grows by the points and boxes it includes; empty until the first. */
public class BoundingBox {

	private final Vector3 min = new Vector3(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
	private final Vector3 max = new Vector3(-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE);

	/** Whether the box is there and holds at least one point. */
	public static boolean isValid(BoundingBox box) {
		return !isEmpty(box);
	}

	public static boolean isEmpty(BoundingBox box) {
		return box == null || box.min.x > box.max.x || box.min.y > box.max.y || box.min.z > box.max.z;
	}

	public void include(Tuple3d point) {
		min.set(Math.min(min.x, point.x), Math.min(min.y, point.y), Math.min(min.z, point.z));
		max.set(Math.max(max.x, point.x), Math.max(max.y, point.y), Math.max(max.z, point.z));
	}

	public void include(BoundingBox box) {
		if (isValid(box)) {
			include(box.min);
			include(box.max);
		}
	}

	public Vector3 getMin() {
		return new Vector3(min);
	}

	public Vector3 getMax() {
		return new Vector3(max);
	}

	public Vector3 getCenter() {
		Vector3 center = new Vector3();
		center.interpolate(min, max, 0.5);
		return center;
	}

	public double getSizeX() {
		return max.x - min.x;
	}

	public double getSizeY() {
		return max.y - min.y;
	}

	public double getSizeZ() {
		return max.z - min.z;
	}

	/** The eight corners. */
	public List<Point3f> getCorners() {
		List<Point3f> corners = new ArrayList<>();
		for (int i = 0; i < 8; i++) {
			corners.add(new Point3f((float) ((i & 1) == 0 ? min.x : max.x), (float) ((i & 2) == 0 ? min.y : max.y),
					(float) ((i & 4) == 0 ? min.z : max.z)));
		}
		return corners;
	}

	/** The distance of the point from the box, 0 inside it. */
	public double pointDistance(double x, double y, double z) {
		double dx = Math.max(0.0, Math.max(min.x - x, x - max.x));
		double dy = Math.max(0.0, Math.max(min.y - y, y - max.y));
		double dz = Math.max(0.0, Math.max(min.z - z, z - max.z));
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/** Grows the box by the points ({@code tests}: only those whose flag is 1). */
	public void computeBounds(List<?> points, short[] tests) {
		final java.util.function.BiPredicate<Object, double[]> predicate = CollectionUtil.getPredicate(points);
		final double[] p = new double[3];
		for (int i = 0; predicate != null && i < points.size(); i++) {
			if (predicate.test(points.get(i), p) && (tests == null || tests[i] == 1)) {
				include(new Vector3(p[0], p[1], p[2]));
			}
		}
	}
}
