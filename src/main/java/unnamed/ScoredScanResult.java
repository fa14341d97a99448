/*
 * A cylinder element stored as two end points and a radius. Axis, length and centre are worked out
 * from the ends on every call, and the world flags do not change any result. Two rings of SEGMENTS
 * points, built in a local frame placed at end 0, feed both getVertices and the quad mesh in
 * createNode. distanceTo and pick do the geometry of the finite cylinder, and pick also hits
 * closed end caps. serial measures scan cells by distanceTo.
 */
package unnamed;

import geometry.CelestialBody;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;

/**
 * A cylinder found in a scan (or drawn for an item): its axis from one end to the other, its radius, whether its
 * ends are closed, and how well it fits its points (its ratio).
 */
public class ScoredScanResult extends SceneElement {

	/** The segments round a cylinder as it is drawn. */
	public static final int SEGMENTS = 32;

	/**
	 * The setters copy into these two points with set, and end() returns copies, so outside points
	 * never alias the stored ends.
	 */
	private final Point32[] ends = { new Point32(), new Point32() };
	private double radius;
	/**
	 * caps[i] belongs to ends[i]; pick tests a cap only when it is closed.
	 */
	private boolean[] caps = { true, true };
	private double ratio;
	private ExportOptions exportOptions = new ExportOptions();
	private boolean smooth;
	private boolean margin;
	private boolean winding;

	/** A cylinder named {@code name} (null: none) of the project {@code plane}. */
	public ScoredScanResult(String name, Account plane) {
		super((Application) null, plane);
		if (name != null) {
			setName(name, false);
		}
	}

	/** Sets the axis from {@code start} to {@code end} and the radius. */
	public void setAxis(Point32 start, Point32 end, double radius) {
		ends[0].set(start);
		ends[1].set(end);
		// A negative radius is stored as its absolute value, so the field is never negative.
		this.radius = Math.abs(radius);
	}

	/** End 0 or 1 of the axis; {@code world} is for the scene's scale, which is 1. */
	public Point32 end(int index, boolean world) {
		return new Point32(ends[index]);
	}

	public void setEnd(int index, Point32 point) {
		ends[index].set(point);
	}

	/** The unit direction of the axis, from end 0 to end 1. */
	public Vector3 axis(boolean world) {
		final Vector3 axis = VectorMath.difference(ends[1], ends[0]);
		// When the ends coincide, the zero vector is returned as is rather than normalized, which
		// would divide by zero.
		if (axis.length() > 0) {
			axis.normalize();
		}
		return axis;
	}

	public float radius(boolean world) {
		return (float) radius;
	}

	public float diameter(boolean world) {
		return (float) (2 * radius);
	}

	public float length(boolean world) {
		return (float) ends[0].distance(ends[1]);
	}

	public Point32 center(boolean world) {
		return VectorMath.midpoint(new Point32(ends[0]), ends[1]);
	}

	/** The project the cylinder belongs to. */
	public Account plane() {
		return getAccount();
	}

	/** Which ends are closed: end 0 and end 1. */
	public void setCaps(boolean[] caps) {
		// Cloned so that later changes to the caller's array do not change the caps. pick reads
		// indices 0 and 1.
		this.caps = caps.clone();
	}

	/** How well the cylinder fits its points; {@code percent}: as a percentage. */
	public double getRatio(boolean percent) {
		// Example: a ratio of 0.87 returns 87.0 when percent is true.
		return percent ? 100 * ratio : ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public void setExportOptions(ExportOptions options) {
		this.exportOptions = options;
	}

	public ExportOptions getExportOptions() {
		return exportOptions;
	}

	/** How the cylinder is exported: smoothed, with a margin, wound. */
	public void setExportFlags(boolean smooth, boolean margin, boolean winding) {
		this.smooth = smooth;
		this.margin = margin;
		this.winding = winding;
	}

	public boolean isSmooth() {
		return smooth;
	}

	public boolean hasMargin() {
		return margin;
	}

	public boolean isWinding() {
		return winding;
	}

	/** Brings the cylinder's geometry in line with its axis and radius. */
	public void update() {
		rebuildGeometry();
	}

	public void initialize() {
		rebuildGeometry();
	}

	@Override
	public void rebuild() {
		rebuildGeometry();
	}

	/** The points round each end of the cylinder, {@link #SEGMENTS} of them. */
	private List<List<Point3f>> rings() {
		// The third frame coordinate is the height: 0 for the first ring and length for the
		// second.
		final LocalFrame frame = new LocalFrame();
		frame.setOrigin(ends[0]);
		frame.setOrientation(axis(false), true);
		final double length = length(false);
		final List<List<Point3f>> rings = new ArrayList<>();
		for (double height : new double[] { 0, length }) {
			final List<Point3f> ring = new ArrayList<>();
			for (int i = 0; i < SEGMENTS; i++) {
				// The angle steps by 2π/32, about 0.196 rad. i stops at SEGMENTS-1, so no ring
				// repeats its first point.
				final double angle = 2 * Math.PI * i / SEGMENTS;
				ring.add(new Point3f(frame.toWorldPoint(radius * Math.cos(angle), radius * Math.sin(angle), height)));
			}
			rings.add(ring);
		}
		return rings;
	}

	@Override
	public List<Point3f> getVertices() {
		final List<Point3f> points = new ArrayList<>();
		// Returns the first ring's 32 points, then the second ring's, 64 in all.
		rings().forEach(points::addAll);
		return points;
	}

	/** The points of {@code layouts} that the cylinder's surface rests on. */
	@Override
	public ScanResultInfo serial(List<AbstractLayout> layouts, List<SelectionNode> nodes, boolean restricted, int limit) {
		return ScanResultInfo.measure(cell -> distanceTo(cell.x(), cell.y(), cell.z()), layouts, nodes, restricted, limit);
	}

	/** The distance of a scene point from the cylinder's surface. */
	@Override
	public double distanceTo(double x, double y, double z) {
		final Vector3 axis = axis(false);
		final Vector3 d = new Vector3(x - ends[0].x, y - ends[0].y, z - ends[0].z);
		final double along = d.dot(axis);
		// along is the projection onto the axis and across is the distance from the axis line.
		// max(0, …) guards against a slightly negative value from rounding.
		final double across = Math.sqrt(Math.max(0, d.lengthSquared() - along * along));
		final double length = length(false);
		if (along >= 0 && along <= length) {
			// Example inside the span: radius 1 and a point 3 from the axis give 2.
			return Math.abs(across - radius);
		}
		final double beyond = along < 0 ? -along : along - length;
		// Beyond an end, the overshoot is combined with any radial excess. Example: along -3,
		// across 5, radius 1 gives hypot(3, 4) = 5. A point within the radius measures only the
		// overshoot, as if to a disc.
		return Math.hypot(beyond, Math.max(0, across - radius));
	}

	/** Where the ray first hits the cylinder's side (or a closed end), or null. */
	@Override
	public PickResult pick(Point32 origin, Vector3 direction) {
		if (!isPickable()) {
			return null;
		}
		final Vector3 axis = axis(false);
		final Vector3 o = new Vector3(origin.x - ends[0].x, origin.y - ends[0].y, origin.z - ends[0].z);
		final Vector3 dPerp = new Vector3(direction);
		dPerp.scaleAdd(-direction.dot(axis), axis, dPerp);
		final Vector3 oPerp = new Vector3(o);
		// Removing the axial parts reduces the side test to a circle in the plane perpendicular to
		// the axis.
		oPerp.scaleAdd(-o.dot(axis), axis, oPerp);
		// Quadratic |oPerp + t·dPerp|² = r² in the ray parameter t. a is 0 for a ray parallel to
		// the axis, which skips the side test.
		final double a = dPerp.lengthSquared(), b = 2 * dPerp.dot(oPerp), c = oPerp.lengthSquared() - radius * radius;
		double best = Double.POSITIVE_INFINITY;
		final double discriminant = b * b - 4 * a * c;
		if (a > 0 && discriminant >= 0) {
			for (double t : new double[] { (-b - Math.sqrt(discriminant)) / (2 * a), (-b + Math.sqrt(discriminant)) / (2 * a) }) {
				final double along = o.dot(axis) + t * direction.dot(axis);
				// A hit counts only ahead of the origin and within the axis span; the smallest
				// such t wins.
				if (t > 0 && along >= 0 && along <= length(false) && t < best) {
					best = t;
				}
			}
		}
		for (int end = 0; end < 2; end++) {
			final Point32 cap = VectorMath.intersectPlane(ends[end], axis, origin, direction);
			// A cap counts only when that end is closed and the hit on its plane lies within the
			// radius of the end point.
			if (caps[end] && cap != null && cap.distance(ends[end]) <= radius) {
				// For a cap, t is the straight distance from the origin; it matches the side's ray
				// parameter when direction has unit length.
				final double t = cap.distance(origin);
				if (direction.dot(VectorMath.difference(cap, origin)) > 0 && t < best) {
					best = t;
				}
			}
		}
		if (best == Double.POSITIVE_INFINITY) {
			return null;
		}
		// The hit point is origin + best·direction.
		final Point32 hit = VectorMath.offset(new Point32(origin), direction, best);
		final Vector3 d = VectorMath.difference(hit, ends[0]);
		final Vector3 normal = new Vector3(d);
		// The normal is the radial offset of the hit from the axis and is left unnormalized.
		normal.scaleAdd(-d.dot(axis), axis, normal);
		return new PickResult(hit, new CelestialBody(normal));
	}

	/** The cylinder's side as quads, in its colour. */
	@Override
	public NodeHandle createNode(Spatial view, SceneElement owner) {
		// A degenerate cylinder gets a handle with no node, which createBranchGroup turns into
		// null.
		if (radius == 0 || length(false) == 0) {
			return new NodeHandle(null);
		}
		final List<List<Point3f>> rings = rings();
		// 4 vertices per side quad makes 128 for 32 segments; the caps are not drawn.
		final QuadArray quads = new QuadArray(4 * SEGMENTS, GeometryArray.COORDINATES | GeometryArray.NORMALS);
		int vertex = 0;
		for (int i = 0; i < SEGMENTS; i++) {
			// j wraps around so the last quad joins segment 31 back to segment 0.
			final int j = (i + 1) % SEGMENTS;
			for (Point3f p : new Point3f[] { rings.get(0).get(i), rings.get(0).get(j), rings.get(1).get(j),
					rings.get(1).get(i) }) {
				quads.setCoordinate(vertex, p);
				final Vector3 out = VectorMath.difference(p, ends[0]);
				final Vector3 axis = axis(false);
				// Each vertex normal points radially outward: the offset from end 0 with its axial
				// part removed, then normalized.
				out.scaleAdd(-out.dot(axis), axis, out);
				out.normalize();
				quads.setNormal(vertex++, new org.jogamp.vecmath.Vector3f(out));
			}
		}
		final Appearance appearance = AppearanceConfig.applyColor(AppearanceFactory.createDefaultAppearance(),
				getDisplayColor());
		// CULL_NONE draws both faces, so the inside of the side is visible through the open ends.
		appearance.setPolygonAttributes(new org.jogamp.java3d.PolygonAttributes(
				org.jogamp.java3d.PolygonAttributes.POLYGON_FILL, org.jogamp.java3d.PolygonAttributes.CULL_NONE, 0,
				true));
		final Shape3D shape = new Shape3D(quads, appearance);
		// The shape's user data is the owner when one is given, so a pick on it resolves to that
		// element.
		shape.setUserData(owner != null ? owner : this);
		shape.setPickable(isPickable());
		return new NodeHandle(shape);
	}

	/** The cylinder in the view. */
	@Override
	public org.jogamp.java3d.BranchGroup createBranchGroup(Spatial view) {
		final NodeHandle handle = createNode(view, this);
		if (handle.node == null) {
			return null;
		}
		final org.jogamp.java3d.BranchGroup group = new org.jogamp.java3d.BranchGroup();
		group.addChild(handle.node);
		return group;
	}
}
