/*
 * Answers geometric questions about a sphere given by its centre and radius: whether a point lies
 * in it, whether and how it meets an axis-aligned box, where a ray first hits it, its box as six
 * numbers and the cell size for its points. All methods are static and keep no state. classify
 * builds on intersects. intersectRay returns a pick result whose second part is the vector from
 * the centre to the hit point.
 */
package unnamed;

import geometry.CelestialBody;
import geometry.Point32;
import geometry.Vector3;

/** The geometry of spheres (containment, boxes, rays) and the points of a sphere's shell. */
public class SphereMath extends SelectedPoints {

	/** True when (px, py, pz) lies in the sphere of {@code radius} about (x, y, z). */
	public static boolean contains(double x, double y, double z, double radius, double px, double py, double pz) {
		// The test is <=, so a point on the shell counts as inside, and a radius of 0 contains
		// only the centre.
		return VectorMath.distance3(x, y, z, px, py, pz) <= radius;
	}

	/** True when the sphere of {@code radius} about (x, y, z) meets {@code box}. */
	public static boolean intersects(BoundingBox box, double x, double y, double z, double radius) {
		return BoundingBox.isValid(box) && box.pointDistance(x, y, z) <= radius;
	}

	/** How the sphere lies in {@code box}. */
	public static Inclusion classify(double x, double y, double z, double radius, BoundingBox box) {
		// The box test comes first, so an invalid box or one the sphere misses is EXCLUDED before
		// the box's corners are read.
		if (!intersects(box, x, y, z, radius)) {
			return Inclusion.EXCLUDED;
		}
		final Vector3 min = box.getMin(), max = box.getMax();
		// The sphere is inside only when all six of its extents lie within the box; for example,
		// centre x 5 and radius 2 needs min.x <= 3 and max.x >= 7, and touching a face still
		// counts.
		final boolean inside = x - radius >= min.x && x + radius <= max.x && y - radius >= min.y
				&& y + radius <= max.y && z - radius >= min.z && z + radius <= max.z;
		return inside ? Inclusion.INCLUDED : Inclusion.PARTIALLY;
	}

	/** Where the ray from {@code origin} along {@code direction} first meets the sphere, or null. */
	public static PickResult intersectRay(Point32 origin, Vector3 direction, org.jogamp.vecmath.Tuple3f center,
			double radius) {
		final Vector3 d = new Vector3(direction);
		d.normalize();
		final Vector3 oc = new Vector3(origin.x - center.x, origin.y - center.y, origin.z - center.z);
		// With d of unit length, the hit distance t solves t² + 2bt + c = 0, so the roots are -b ±
		// sqrt(b² - c).
		final double b = oc.dot(d), c = oc.lengthSquared() - radius * radius;
		final double discriminant = b * b - c;
		if (discriminant < 0) {
			return null;
		}
		// The nearer root is tried first; when it lies behind the origin (the origin is inside the
		// sphere), the far root is used. For example, an origin at the centre with radius 2 gives
		// b = 0, c = -4, roots ±2, and t = 2.
		double t = -b - Math.sqrt(discriminant);
		if (t < 0) {
			t = -b + Math.sqrt(discriminant);
		}
		// Both roots are negative only when the whole sphere lies behind the ray.
		if (t < 0) {
			return null;
		}
		// Because d was normalized, t is the distance travelled along the ray.
		final Point32 hit = VectorMath.offset(new Point32(origin), d, t);
		return new PickResult(hit, new CelestialBody(new Vector3(hit.x - center.x, hit.y - center.y, hit.z - center.z)));
	}

	/** The box of the sphere: min x, y, z, then max x, y, z. */
	public static double[] bounds(double x, double y, double z, double radius) {
		return new double[] { x - radius, y - radius, z - radius, x + radius, y + radius, z + radius };
	}

	/** The cell size that a sphere's points are taken in: a tenth of its radius. */
	public static double cellSize(double radius) {
		// For example, a radius of 5 gives cells of 0.5.
		return radius / 10;
	}
}
