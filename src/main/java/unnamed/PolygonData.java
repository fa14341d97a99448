/*
 * Reduces a ring of 3D points to the polygon's distinct vertices, remembering each one's index in
 * the input, and builds a local frame in the polygon's plane. contains and distance2D project
 * points into that frame and work on its x and y. pick intersects a ray with the plane and then
 * applies those tests. A ring with no normal gets no frame, and every query then answers as for no
 * polygon.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;

/**
 * A flat polygon given by its ring of vertices: the order of its distinct vertices, its plane (a frame whose z axis is
 * its normal, its origin the first vertex, its x axis along the first edge) and what it answers in that plane:
 * distances, whether a point lies in it, where a ray hits it.
 */
public class PolygonData {

	private final List<Point3f> vertices = new ArrayList<>();
	/**
	 * order.get(i) is the index in the input ring of vertices.get(i), so callers can map back past
	 * skipped nulls and repeats.
	 */
	private final List<Integer> order = new ArrayList<>();
	private final LocalFrame frame;

	/** The polygon of {@code ring}; {@code keepRepeats}: a vertex repeating the one before it is kept. */
	public PolygonData(List<Point3f> ring, boolean keepRepeats) {
		if (ring != null) {
			for (int i = 0; i < ring.size(); i++) {
				final Point3f p = ring.get(i);
				if (p == null) {
					continue;
				}
				// A repeat is judged against the last kept vertex, so a run of equal points keeps
				// only its first.
				if (!keepRepeats && !vertices.isEmpty() && vertices.get(vertices.size() - 1).distance(p) < 1e-9) {
					continue;
				}
				vertices.add(new Point3f(p));
				order.add(i);
			}
			// Drops a closing vertex equal to the first: a ring given as A, B, C, A becomes A, B,
			// C, and that vertex's index goes too.
			if (!keepRepeats && vertices.size() > 1 && vertices.get(0).distance(vertices.get(vertices.size() - 1)) < 1e-9) {
				vertices.remove(vertices.size() - 1);
				order.remove(order.size() - 1);
			}
		}
		// Null with fewer than three vertices or no area; the frame then stays null and isValid is
		// false.
		final Vector3 normal = PolygonHelper.normal(vertices);
		if (normal == null) {
			frame = null;
			return;
		}
		frame = new LocalFrame();
		frame.setOrigin(vertices.get(0));
		// The first edge gives x and y = normal × x, so x, y and the normal form a right-handed
		// frame with the normal as z.
		final Vector3 x = new Vector3(vertices.get(1).x - vertices.get(0).x, vertices.get(1).y - vertices.get(0).y,
				vertices.get(1).z - vertices.get(0).z);
		final Vector3 y = new Vector3();
		y.cross(normal, x);
		frame.setAxes(x, y, true, true);
	}

	/** Whether the polygon has three distinct vertices and an area. */
	public boolean isValid() {
		return frame != null && vertices.size() >= 3;
	}

	/** The indices (in the ring given) of the polygon's vertices, in order; null when it is no polygon. */
	public List<Integer> getOrderedIndices() {
		// A copy, so callers cannot change the stored order.
		return isValid() ? new ArrayList<>(order) : null;
	}

	/** The polygon's plane, or null. */
	public LocalFrame getFrame() {
		return frame == null ? null : new LocalFrame(frame);
	}

	public List<Point3f> getVertices() {
		// The list itself is returned: changing it changes the vertices that the queries use, but
		// not the frame.
		return vertices;
	}

	public double area() {
		return PolygonHelper.area(vertices);
	}

	/** The length of edge {@code index} (from that vertex to the next). */
	public double edgeLength(int index) {
		if (vertices.isEmpty()) {
			return 0;
		}
		// floorMod wraps any index: with 4 vertices, edge 3 runs from vertex 3 to vertex 0, and
		// edge -1 is edge 3.
		return vertices.get(Math.floorMod(index, vertices.size())).distance(vertices.get(Math.floorMod(index + 1, vertices.size())));
	}

	private double[] inPlane(double x, double y, double z) {
		// Local coordinates in the frame; z, the height above the plane, is dropped.
		final Point32 local = frame.toLocal(new Point32(x, y, z));
		return new double[] { local.x, local.y };
	}

	/** Whether the point, seen along the normal, lies within the polygon. */
	public boolean contains(double x, double y, double z) {
		if (!isValid()) {
			return false;
		}
		final double[] p = inPlane(x, y, z);
		boolean inside = false;
		// Even-odd ray casting: each edge that straddles the point's y and is crossed to the right
		// of the point toggles inside, so one crossing means in and two mean out.
		for (int i = 0, j = vertices.size() - 1; i < vertices.size(); j = i++) {
			final double[] a = inPlane(vertices.get(i).x, vertices.get(i).y, vertices.get(i).z);
			final double[] b = inPlane(vertices.get(j).x, vertices.get(j).y, vertices.get(j).z);
			// The straddle test makes b[1] differ from a[1], so the division never divides by
			// zero.
			if ((a[1] > p[1]) != (b[1] > p[1]) && p[0] < (b[0] - a[0]) * (p[1] - a[1]) / (b[1] - a[1]) + a[0]) {
				inside = !inside;
			}
		}
		return inside;
	}

	/** The distance, in the polygon's plane, of the point seen along the normal from the polygon: 0 within it. */
	public double distance2D(double x, double y, double z) {
		if (!isValid()) {
			return Double.POSITIVE_INFINITY;
		}
		// A point inside is at distance zero, so the edge loop runs only for points outside.
		if (contains(x, y, z)) {
			return 0;
		}
		final double[] p = inPlane(x, y, z);
		double best = Double.POSITIVE_INFINITY;
		for (int i = 0; i < vertices.size(); i++) {
			final double[] a = inPlane(vertices.get(i).x, vertices.get(i).y, vertices.get(i).z);
			final Point3f next = vertices.get((i + 1) % vertices.size());
			final double[] b = inPlane(next.x, next.y, next.z);
			final double dx = b[0] - a[0], dy = b[1] - a[1];
			final double length2 = dx * dx + dy * dy;
			// t is the projection of p onto edge a→b, clamped to 0..1 so the nearest point stays
			// on the segment; a zero-length edge uses a itself.
			final double t = length2 == 0 ? 0 : Math.max(0, Math.min(1, ((p[0] - a[0]) * dx + (p[1] - a[1]) * dy) / length2));
			best = Math.min(best, Math.hypot(p[0] - a[0] - t * dx, p[1] - a[1] - t * dy));
		}
		return best;
	}

	/**
	 * Where the ray from {@code origin} along {@code direction} hits the polygon, no farther than {@code maxDistance};
	 * with {@code edges}, a hit within a millimetre outside it counts. Its normal is the polygon's.
	 */
	public PickResult pick(Point32 origin, Vector3 direction, boolean edges, double maxDistance) {
		if (!isValid() || origin == null || direction == null) {
			return null;
		}
		final Vector3 normal = frame.getZAxis();
		// Where the ray's line meets the plane; a null result counts as no hit.
		final Point32 hit = VectorMath.intersectPlane(frame.getOrigin(), normal, origin, direction);
		if (hit == null) {
			return null;
		}
		final Vector3 toHit = new Vector3(hit.x - origin.x, hit.y - origin.y, hit.z - origin.z);
		// Rejects a hit behind the origin (negative dot with the direction) or beyond maxDistance.
		if (toHit.dot(direction) < 0 || toHit.length() > maxDistance) {
			return null;
		}
		// The 0.001 tolerance is in the coordinates' own units and is measured in the plane.
		if (!contains(hit.x, hit.y, hit.z) && !(edges && distance2D(hit.x, hit.y, hit.z) <= 0.001)) {
			return null;
		}
		return new PickResult(hit, new geometry.CelestialBody(normal));
	}

	/** Writes the ring into {@code buffer}: its count, then each vertex's three coordinates. */
	public static void write(ByteBuffer buffer, List<Point3f> ring) {
		// 4 bytes of count, then 12 per vertex: a 3-point ring takes 40 bytes, and a null ring
		// writes only a 0 count; the buffer must have room, or ByteBuffer throws
		// BufferOverflowException.
		buffer.putInt(ring == null ? 0 : ring.size());
		if (ring != null) {
			for (Point3f p : ring) {
				buffer.putFloat(p.x).putFloat(p.y).putFloat(p.z);
			}
		}
	}
}
