/*
 * Replaces a shape's geometries and extrudes a flat polygon into prism faces. extrude takes the
 * polygon normal from PolygonHelper and offsets each base vertex by height along it to get the top
 * ring. It triangulates the base once by ear clipping in the polygon's plane and reuses those
 * index triangles for both caps; each side is two triangles per edge. Each face becomes its own
 * TriangleArray with one flat normal and is enabled for intersection tests.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TriangleArray;
import org.jogamp.vecmath.Vector3f;

import geometry.Point3f;
import geometry.Vector3;

/** Helpers that build Java3D geometry of polygons and solids. */
public final class GeometryUtil {

	private GeometryUtil() {
	}

	/** Gives {@code shape} the geometries {@code geometries} in place of its own. */
	public static void setGeometries(Shape3D shape, List<Geometry> geometries) {
		// Existing geometries are removed first, so a null list leaves the shape empty.
		shape.removeAllGeometries();
		if (geometries != null) {
			geometries.forEach(shape::addGeometry);
		}
	}

	/**
	 * The faces of the prism of the polygon {@code base} extruded by {@code height} along its normal: face 0 the base,
	 * faces 1 to n its sides (from each vertex to the next), face n + 1 the top; {@code faces}: only those (all for
	 * null). Each face is triangles facing out, with their normals. The holes are not cut out of the faces.
	 */
	public static List<Geometry> extrude(List<Point3f> base, List<PolygonHole> holes, float height, List<Integer> faces) {
		final List<Geometry> result = new ArrayList<>();
		final Vector3 normal = PolygonHelper.normal(base);
		if (normal == null) {
			// A polygon without a normal gives no faces at all.
			return result;
		}
		final int n = base.size();
		final List<Point3f> top = new ArrayList<>();
		for (Point3f p : base) {
			top.add(new Point3f((float) (p.x + normal.x * height), (float) (p.y + normal.y * height),
					(float) (p.z + normal.z * height)));
		}
		final List<int[]> triangles = triangulate(base, normal);
		for (int face = 0; face <= n + 1; face++) {
			if (faces != null && !faces.contains(face)) {
				continue;
			}
			final List<Point3f> corners = new ArrayList<>();
			final Vector3 faceNormal;
			if (face == 0 || face == n + 1) {
				// At zero height the top would lie on the base, so only the base cap is made.
				if (height == 0 && face == n + 1) {
					continue;
				}
				final boolean bottom = face == 0;
				// For height 2 the base faces down with its winding reversed and the top faces up;
				// for height -2 the base faces up and the top faces down.
				final boolean down = bottom != (height < 0);
				for (int[] t : triangles) {
					final List<Point3f> ring = bottom ? base : top;
					corners.add(ring.get(t[0]));
					// Swapping the last two indices reverses the winding so that the front side
					// faces the chosen way.
					corners.add(ring.get(down ? t[2] : t[1]));
					corners.add(ring.get(down ? t[1] : t[2]));
				}
				faceNormal = new Vector3(normal);
				if (down && height != 0) {
					faceNormal.negate();
				}
			} else {
				if (height == 0) {
					continue;
				}
				final int i = face - 1;
				final Point3f b0 = base.get(i), b1 = base.get((i + 1) % n), t1 = top.get((i + 1) % n), t0 = top.get(i);
				final Vector3 edge = new Vector3(b1.x - b0.x, b1.y - b0.y, b1.z - b0.z);
				faceNormal = new Vector3();
				// edge × normal points outward when the base runs counter-clockwise about the
				// normal: for a unit square in XY with normal +Z, the edge along +X gives -Y.
				faceNormal.cross(edge, normal);
				// A zero-length edge, from a repeated vertex, has no direction, so its side face
				// is skipped.
				if (faceNormal.length() < 1e-12) {
					continue;
				}
				faceNormal.normalize();
				if (height < 0) {
					faceNormal.negate();
				}
				// With a negative height the top lies below the base, so the winding is mirrored
				// to keep the outward side in front.
				final boolean flip = height < 0;
				// The quad b0, b1, t1, t0 is split along the diagonal from b0 to t1.
				corners.add(b0);
				corners.add(flip ? t1 : b1);
				corners.add(flip ? b1 : t1);
				corners.add(b0);
				corners.add(flip ? t0 : t1);
				corners.add(flip ? t1 : t0);
			}
			if (corners.isEmpty()) {
				continue;
			}
			final TriangleArray array = new TriangleArray(corners.size(), GeometryArray.COORDINATES | GeometryArray.NORMALS);
			final Vector3f n3 = new Vector3f((float) faceNormal.x, (float) faceNormal.y, (float) faceNormal.z);
			for (int k = 0; k < corners.size(); k++) {
				array.setCoordinate(k, corners.get(k));
				array.setNormal(k, n3);
			}
			// The intersect capability lets picking test against these arrays once they are live.
			array.setCapability(GeometryArray.ALLOW_INTERSECT);
			result.add(array);
		}
		return result;
	}

	/** The triangles of the polygon {@code ring} (by ear clipping in its plane), counter-clockwise about {@code normal}. */
	private static List<int[]> triangulate(List<Point3f> ring, Vector3 normal) {
		final List<int[]> triangles = new ArrayList<>();
		final Vector3 u = new Vector3();
		// Any axis not nearly parallel to the normal works; x is swapped for y when the normal
		// lies close to x, which keeps the cross product well conditioned.
		final Vector3 axis = Math.abs(normal.x) < 0.9 ? new Vector3(1, 0, 0) : new Vector3(0, 1, 0);
		u.cross(axis, normal);
		u.normalize();
		final Vector3 v = new Vector3();
		v.cross(normal, u);
		final List<double[]> flat = new ArrayList<>();
		for (Point3f p : ring) {
			// Each vertex is projected onto the in-plane basis (u, v); since u × v equals the
			// normal, counter-clockwise about the normal stays counter-clockwise in 2D.
			flat.add(new double[] { p.x * u.x + p.y * u.y + p.z * u.z, p.x * v.x + p.y * v.y + p.z * v.z });
		}
		final List<Integer> left = new ArrayList<>();
		for (int i = 0; i < ring.size(); i++) {
			left.add(i);
		}
		int guard = 0;
		// The guard caps the passes at n squared, so degenerate input cannot loop forever.
		while (left.size() > 3 && guard++ < ring.size() * ring.size()) {
			boolean clipped = false;
			for (int k = 0; k < left.size(); k++) {
				final int a = left.get(Math.floorMod(k - 1, left.size())), b = left.get(k), c = left.get((k + 1) % left.size());
				// Reflex or collinear corners, where the turn is not clearly counter-clockwise,
				// cannot be ears.
				if (cross(flat.get(a), flat.get(b), flat.get(c)) <= 1e-15) {
					continue;
				}
				boolean empty = true;
				for (int other : left) {
					// An ear must hold no other remaining vertex, and a point on one of its edges
					// counts as inside.
					if (other != a && other != b && other != c && inside(flat.get(other), flat.get(a), flat.get(b), flat.get(c))) {
						empty = false;
						break;
					}
				}
				if (empty) {
					triangles.add(new int[] { a, b, c });
					// Removing b leaves a and c adjacent, so the polygon shrinks by one vertex.
					left.remove(k);
					clipped = true;
					break;
				}
			}
			if (!clipped) {
				// When no ear is found, the fan below closes whatever remains.
				break;
			}
		}
		// The last three vertices, or whatever is left if clipping stopped early, are fanned from
		// the first one.
		for (int k = 1; k + 1 < left.size(); k++) {
			triangles.add(new int[] { left.get(0), left.get(k), left.get(k + 1) });
		}
		return triangles;
	}

	private static double cross(double[] a, double[] b, double[] c) {
		// Twice the signed area of a, b, c: positive when they turn counter-clockwise.
		return (b[0] - a[0]) * (c[1] - a[1]) - (b[1] - a[1]) * (c[0] - a[0]);
	}

	private static boolean inside(double[] p, double[] a, double[] b, double[] c) {
		// Assumes a, b, c run counter-clockwise; points on an edge count as inside.
		return cross(a, b, p) >= 0 && cross(b, c, p) >= 0 && cross(c, a, p) >= 0;
	}
}
