/*
 * Static ring utilities: traversal in reverse, and Newell's-method normal and area, which hold for
 * any simple planar ring, convex or not.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3f;
import geometry.Vector3;

/** Helpers of polygons given as rings of points. */
public final class PolygonHelper {

	private PolygonHelper() {
	}

	/** The ring run the other way round, from vertex {@code start}: start, start - 1, ... */
	public static List<Point3f> reverse(List<Point3f> ring, int start) {
		final List<Point3f> result = new ArrayList<>();
		final int n = ring == null ? 0 : ring.size();
		for (int i = 0; i < n; i++) {
			// floorMod keeps the index in range: for 4 points and start 1, the order is 1, 0, 3,
			// 2.
			result.add(ring.get(Math.floorMod(start - i, n)));
		}
		return result;
	}

	/** The unit normal of the ring (Newell's method: its sense turns with the ring), or null when it has no area. */
	public static Vector3 normal(List<Point3f> ring) {
		if (ring == null || ring.size() < 3) {
			return null;
		}
		final Vector3 normal = new Vector3();
		for (int i = 0; i < ring.size(); i++) {
			final Point3f a = ring.get(i);
			final Point3f b = ring.get((i + 1) % ring.size());
			// Each edge adds its Newell terms; summed over the closed ring they give twice the
			// area times the unit normal.
			normal.x += (a.y - b.y) * (a.z + b.z);
			normal.y += (a.z - b.z) * (a.x + b.x);
			normal.z += (a.x - b.x) * (a.y + b.y);
		}
		final double length = normal.length();
		// Below 1e-12 the ring is taken as having no area, as with collinear points, and no normal
		// is returned.
		if (length < 1e-12) {
			return null;
		}
		normal.scale(1 / length);
		return normal;
	}

	/** The ring's area: half the length of its Newell vector. */
	public static double area(List<Point3f> ring) {
		if (ring == null || ring.size() < 3) {
			return 0;
		}
		double x = 0, y = 0, z = 0;
		for (int i = 0; i < ring.size(); i++) {
			final Point3f a = ring.get(i);
			final Point3f b = ring.get((i + 1) % ring.size());
			x += (a.y - b.y) * (a.z + b.z);
			y += (a.z - b.z) * (a.x + b.x);
			z += (a.x - b.x) * (a.y + b.y);
		}
		// For the unit square (0,0), (1,0), (1,1), (0,1) in the xy plane, the z sum is 2, so the
		// area is 1.
		return Math.sqrt(x * x + y * y + z * z) / 2;
	}
}
