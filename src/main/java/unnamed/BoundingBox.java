/*
 * Keeps a box as two corners that start at opposite extremes, max below min, so the box counts as
 * empty until the first include sets both corners to that point. Every add, extend and include
 * overload ends in include(Tuple3d), which widens each axis on its own. The static of() factories
 * and computeBounds feed points in from lists, frames and filtered samples. The queries then read
 * the two corners: sizes, centre, corners, distance, containment, overlap, classification and ray
 * entry, and those that test validity return a neutral answer for an empty box.
 */
package unnamed;

import geometry.Point3f;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/** An axis-aligned box in 3D space that grows by the points and boxes it includes; empty until the first. */
public class BoundingBox {

	/**
	 * Starting at Double.MAX_VALUE and -Double.MAX_VALUE makes the first point both the minimum
	 * and the maximum.
	 */
	private final Vector3 min = new Vector3(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
	private final Vector3 max = new Vector3(-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE);

	/** Whether the box is there and holds at least one point. */
	public static boolean isValid(BoundingBox box) {
		return !isEmpty(box);
	}

	public static boolean isEmpty(BoundingBox box) {
		// A null box counts as empty; after one include min equals max, which is valid.
		return box == null || box.min.x > box.max.x || box.min.y > box.max.y || box.min.z > box.max.z;
	}

	public void include(Tuple3d point) {
		min.set(Math.min(min.x, point.x), Math.min(min.y, point.y), Math.min(min.z, point.z));
		max.set(Math.max(max.x, point.x), Math.max(max.y, point.y), Math.max(max.z, point.z));
	}

	/** Takes in the points of {@code samples}. */
	public void addSamples(java.util.List<ColorSample> samples) {
		for (ColorSample sample : samples) {
			include(new org.jogamp.vecmath.Point3d(sample.getPoint()));
		}
	}

	public void include(BoundingBox box) {
		// An empty box is skipped; its extreme corners would otherwise stretch this box across all
		// of space.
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

	/** Moves the box so that its centre is {@code origin}; an empty box becomes that point. */
	public void setOrigin(geometry.Point32 origin) {
		// The half sizes are taken before min and max change; a box from (0,0,0) to (2,4,6) moved
		// to origin (10,10,10) becomes (9,8,7) to (11,12,13).
		final Vector3 half = isValid() ? new Vector3(getSizeX() / 2, getSizeY() / 2, getSizeZ() / 2) : new Vector3();
		min.set(origin.x - half.x, origin.y - half.y, origin.z - half.z);
		max.set(origin.x + half.x, origin.y + half.y, origin.z + half.z);
	}

	/** Makes the box the cube of half-width {@code radius} around its centre. */
	public void setRadius(double radius) {
		final Vector3 center = getCenter();
		min.set(center.x - radius, center.y - radius, center.z - radius);
		max.set(center.x + radius, center.y + radius, center.z + radius);
	}

	/** Whether {@code items} are points that a box can be made of. */
	public static boolean canBuild(java.util.Collection<?> items) {
		return !CollectionUtil.isEmpty(items) && items.stream().allMatch(org.jogamp.vecmath.Tuple3f.class::isInstance);
	}

	/** The box around the points among {@code items}. */
	public static BoundingBox of(java.util.Collection<?> items) {
		final BoundingBox box = new BoundingBox();
		items.stream().filter(org.jogamp.vecmath.Tuple3f.class::isInstance).forEach(p -> box.add((org.jogamp.vecmath.Tuple3f) p));
		return box;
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
			// Bit 0 of i picks x, bit 1 y and bit 2 z: i = 5 (binary 101) gives (max.x, min.y,
			// max.z).
			corners.add(new Point3f((float) ((i & 1) == 0 ? min.x : max.x), (float) ((i & 2) == 0 ? min.y : max.y),
					(float) ((i & 4) == 0 ? min.z : max.z)));
		}
		return corners;
	}

	/** The distance of the point from the box, 0 inside it. */
	public double pointDistance(double x, double y, double z) {
		// Each axis contributes only how far the point lies outside: for box (0,0,0)-(1,1,1) and
		// point (2, 0.5, -1), dx = 1, dy = 0, dz = 1, so the distance is the square root of 2.
		double dx = Math.max(0.0, Math.max(min.x - x, x - max.x));
		double dy = Math.max(0.0, Math.max(min.y - y, y - max.y));
		double dz = Math.max(0.0, Math.max(min.z - z, z - max.z));
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/** Grows the box by the points ({@code tests}: only those whose flag is 1). */
	public void computeBounds(List<?> points, short[] tests) {
		final java.util.function.BiPredicate<Object, double[]> predicate = CollectionUtil.getPredicate(points);
		final double[] p = new double[3];
		// A null predicate leaves the box unchanged; tests, when given, must be at least as long
		// as points.
		for (int i = 0; predicate != null && i < points.size(); i++) {
			if (predicate.test(points.get(i), p) && (tests == null || tests[i] == 1)) {
				// The predicate is relied on to write the accepted point's coordinates into p
				// before returning true.
				include(new Vector3(p[0], p[1], p[2]));
			}
		}
	}

	/** The box around {@code points}. */
	public static BoundingBox of(List<? extends org.jogamp.vecmath.Tuple3f> points) {
		final BoundingBox box = new BoundingBox();
		if (points != null) {
			points.forEach(box::add);
		}
		return box;
	}

	/** The box of the {@code width} x {@code height} rectangle of {@code panel}, in {@code reference}'s coordinates. */
	public static BoundingBox of(LocalFrame panel, LocalFrame reference, double width, double height) {
		final BoundingBox box = new BoundingBox();
		if (panel != null && reference != null) {
			panel.rectangleCorners(0, 0, 0, width, height).forEach(p -> box.add(reference.toLocal(p)));
		}
		return box;
	}

	public void add(org.jogamp.vecmath.Tuple3f point) {
		include(new Vector3(point.x, point.y, point.z));
	}

	public void add(Tuple3d point) {
		include(point);
	}

	public void extend(org.jogamp.vecmath.Tuple3f point) {
		add(point);
	}

	public void extend(double x, double y, double z) {
		include(new Vector3(x, y, z));
	}

	public boolean hasPoints() {
		return isValid(this);
	}

	public boolean isValid() {
		return isValid(this);
	}

	public boolean hasExtent() {
		// A single point makes a valid box but has no extent.
		return isValid(this) && (getSizeX() > 0 || getSizeY() > 0 || getSizeZ() > 0);
	}

	public Vector3 min() {
		return getMin();
	}

	public Vector3 max() {
		return getMax();
	}

	public double halfWidth() {
		return getSizeX() / 2;
	}

	public double halfHeight() {
		return getSizeY() / 2;
	}

	/** True when {@code other} lies wholly in this box. */
	public boolean contains(BoundingBox other) {
		// An empty other is never contained; an empty this box contains nothing, because its min
		// corner lies at Double.MAX_VALUE.
		return isValid(other) && other.min.x >= min.x && other.min.y >= min.y && other.min.z >= min.z
				&& other.max.x <= max.x && other.max.y <= max.y && other.max.z <= max.z;
	}

	/** True when the boxes share a point. */
	public boolean overlaps(BoundingBox other) {
		// The comparisons allow equality, so boxes that only touch on a face still overlap.
		return isValid(this) && isValid(other) && other.min.x <= max.x && other.max.x >= min.x
				&& other.min.y <= max.y && other.max.y >= min.y && other.min.z <= max.z && other.max.z >= min.z;
	}

	/** How the points of {@code surface} lie in the box: all, some or none of them. */
	public Inclusion classify(Surface surface, List<Integer> indices, Object filter) {
		int inside = 0;
		final List<? extends org.jogamp.vecmath.Tuple3f> points = surface.getPoints();
		for (org.jogamp.vecmath.Tuple3f p : points) {
			// Distance zero counts points on the faces as inside too.
			if (pointDistance(p.x, p.y, p.z) == 0) {
				inside++;
			}
		}
		// No points at all gives EXCLUDED, because the zero count is tested first.
		return inside == 0 ? Inclusion.EXCLUDED : inside == points.size() ? Inclusion.INCLUDED : Inclusion.PARTIALLY;
	}

	/** Whether {@code ray} passes through the box. */
	public boolean intersects(PickLine ray) {
		return ray != null && intersect(ray.origin, ray.direction) != null;
	}

	/** Where the ray from {@code origin} along {@code direction} enters the box (the origin inside it), or null. */
	public geometry.Point32 intersect(Tuple3d origin, Tuple3d direction) {
		// near starts at 0, so a ray from inside the box returns its own origin; far starts
		// unbounded.
		double near = 0, far = Double.POSITIVE_INFINITY;
		final double[] o = { origin.x, origin.y, origin.z };
		final double[] d = { direction.x, direction.y, direction.z };
		final double[] lo = { min.x, min.y, min.z };
		final double[] hi = { max.x, max.y, max.z };
		for (int i = 0; i < 3; i++) {
			// A direction component near zero means the ray runs parallel to that slab, so it hits
			// only if its origin already lies between the slab's faces.
			if (Math.abs(d[i]) < 1e-12) {
				if (o[i] < lo[i] || o[i] > hi[i]) {
					return null;
				}
				continue;
			}
			// Entry and exit parameters for this axis; the largest entry and the smallest exit
			// over all axes bound the part inside the box. For box (0,0,0)-(1,1,1), origin
			// (-1,0.5,0.5) and direction (1,0,0): x gives near 1 and far 2, y and z are skipped,
			// and the result is (0,0.5,0.5).
			double t1 = (lo[i] - o[i]) / d[i], t2 = (hi[i] - o[i]) / d[i];
			near = Math.max(near, Math.min(t1, t2));
			far = Math.min(far, Math.max(t1, t2));
		}
		// Validity is checked here, after the loop: for an empty box the slab tests do not by
		// themselves rule out a hit.
		if (!isValid(this) || near > far) {
			return null;
		}
		return new geometry.Point32(o[0] + near * d[0], o[1] + near * d[1], o[2] + near * d[2]);
	}
}
