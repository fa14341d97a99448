/*
 * Stateless static helpers that bridge the program's geometry tuples and Java3D's vecmath. Most
 * methods read components through getXValue/getYValue/getZValue and build fresh results rather
 * than changing their arguments. Scalar overloads (dot, distance3, intersectLinePlane,
 * planeDistance) do the arithmetic that the tuple forms delegate to. Line geometry treats anything
 * below 1e-12 as parallel and then returns null or falls back to a start point. Frames come from
 * Java3D's Transform3D.lookAt with +Y as up.
 */
package unnamed;

import geometry.CelestialBody;
import geometry.Coordinate3;
import geometry.Matrix4;
import geometry.Point3;
import geometry.Point32;
import geometry.Point3f;
import geometry.Tuple3;
import geometry.Vector3;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** Vector arithmetic on the geometry types: products, distances, offsets, projections and intersections. */
public final class VectorMath {

	private VectorMath() {
	}

	public static Vector3 zero() {
		return new Vector3();
	}

	public static Vector3 unitY() {
		return new Vector3(0.0, 1.0, 0.0);
	}

	public static Vector3 unitZ() {
		return new Vector3(0.0, 0.0, 1.0);
	}

	/** The view's up direction (Java3D's +Y). */
	public static Vector3 up() {
		return unitY();
	}

	public static double dot(Tuple3 a, Tuple3 b) {
		return dot(a.getXValue(), a.getYValue(), a.getZValue(), b.getXValue(), b.getYValue(), b.getZValue());
	}

	public static double dot(double ax, double ay, double az, double bx, double by, double bz) {
		return ax * bx + ay * by + az * bz;
	}

	public static Vector3 cross(Vector3 a, Vector3 b) {
		Vector3 result = new Vector3();
		result.cross(a, b);
		return result;
	}

	/**
	 * Uses the tuple's own cross product, a × b, written into a fresh CelestialBody.
	 */
	public static CelestialBody cross(CelestialBody a, CelestialBody b) {
		CelestialBody result = new CelestialBody();
		result.cross(a, b);
		return result;
	}

	public static double distance(Tuple3 a, Tuple3 b) {
		return distance3(a.getXValue(), a.getYValue(), a.getZValue(), b.getXValue(), b.getYValue(), b.getZValue());
	}

	public static double distance3(double ax, double ay, double az, double bx, double by, double bz) {
		// Euclidean distance as the root of the difference dotted with itself: (0,0,0) to (3,4,0)
		// gives sqrt(25) = 5.
		return Math.sqrt(dot(ax - bx, ay - by, az - bz, ax - bx, ay - by, az - bz));
	}

	/** The vector from {@code b} to {@code a}. */
	public static Vector3 difference(Tuple3 a, Tuple3 b) {
		// Argument order matters: difference((5,0,0),(2,0,0)) is (3,0,0).
		return new Vector3(a.getXValue() - b.getXValue(), a.getYValue() - b.getYValue(), a.getZValue() - b.getZValue());
	}

	public static Vector3 subtract(Tuple3 a, Tuple3 b) {
		// Alias of difference, with the same argument order.
		return difference(a, b);
	}

	public static Point32 add(Tuple3 point, Tuple3 offset) {
		// Always returns a Point32, whatever the argument types are.
		return new Point32(point.getXValue() + offset.getXValue(), point.getYValue() + offset.getYValue(),
				point.getZValue() + offset.getZValue());
	}

	/** {@code point} moved by {@code distance} along {@code direction}, of the point's own type. */
	public static <T extends Tuple3d> T offset(T point, Tuple3 direction, double distance) {
		// Cloning keeps the caller's runtime type (a Point3d stays a Point3d) and leaves the
		// argument unchanged. The direction is not normalized, so the point moves by distance
		// times the direction's length.
		@SuppressWarnings("unchecked")
		T result = (T) point.clone();
		result.x += direction.getXValue() * distance;
		result.y += direction.getYValue() * distance;
		result.z += direction.getZValue() * distance;
		return result;
	}

	public static <T extends Tuple3f> T offset(T point, Tuple3 direction, double distance) {
		@SuppressWarnings("unchecked")
		T result = (T) point.clone();
		// Each step is computed in double and narrowed to float only when it is added.
		result.x += (float) (direction.getXValue() * distance);
		result.y += (float) (direction.getYValue() * distance);
		result.z += (float) (direction.getZValue() * distance);
		return result;
	}

	public static <T extends Tuple3d> T midpoint(T a, Tuple3d b) {
		@SuppressWarnings("unchecked")
		T result = (T) a.clone();
		// interpolate with 0.5 gives a + 0.5(b − a): (0,0,0) and (2,4,6) give (1,2,3).
		result.interpolate(b, 0.5);
		return result;
	}

	public static <T extends Tuple3f> T midpoint(T a, Tuple3f b) {
		@SuppressWarnings("unchecked")
		T result = (T) a.clone();
		result.interpolate(b, 0.5f);
		return result;
	}

	/** The unit vector from {@code from} towards {@code to}. */
	public static CelestialBody direction(Point3f from, Point3f to) {
		CelestialBody result = new CelestialBody();
		// The subtraction order, to − from, makes the vector point towards to before it is scaled
		// to length 1.
		result.sub(to, from);
		result.normalize();
		return result;
	}

	public static Vector3 direction(Tuple3 from, Tuple3 to) {
		// Same as above for any tuples, by way of difference.
		Vector3 result = difference(to, from);
		result.normalize();
		return result;
	}

	/** {@code vector} less its part along {@code normal}; a unit vector when {@code normalize} is set. */
	public static Vector3 orthogonalize(Tuple3 vector, Tuple3 normal, boolean normalize) {
		Vector3 result = new Vector3(vector.getXValue(), vector.getYValue(), vector.getZValue());
		Vector3 n = new Vector3(normal.getXValue(), normal.getYValue(), normal.getZValue());
		// The normal is normalized first, so the part removed is (v·n̂)n̂ whatever the normal's
		// length. For example, v=(1,1,0) and n=(0,2,0) give n̂=(0,1,0), a removed part of (0,1,0),
		// and the result (1,0,0).
		n.normalize();
		n.scale(result.dot(n));
		result.sub(n);
		if (normalize) {
			// Normalization happens after the projection is removed, so the unit result lies in
			// the plane of the normal.
			result.normalize();
		}
		return result;
	}

	/**
	 * Whether the angle between the two vectors has a cosine of at least {@code cosTolerance};
	 * with {@code eitherWay} opposite vectors count as parallel too.
	 */
	public static boolean isParallel(Tuple3 a, Tuple3 b, double cosTolerance, boolean eitherWay) {
		// Cosine is the dot product over both lengths. A zero-length vector gives 0/0 = NaN, which
		// makes the comparison, and so the result, false.
		double cos = dot(a, b) / (length(a) * length(b));
		// With eitherWay, (1,0,0) and (−1,0,0) give cos −1, abs 1, and count as parallel for any
		// tolerance up to 1.
		return (eitherWay ? Math.abs(cos) : cos) >= cosTolerance;
	}

	public static boolean sameOrientation(Tuple3 a, Tuple3 b) {
		// The test is strictly positive, so perpendicular vectors (dot 0) do not count as the same
		// orientation.
		return dot(a, b) > 0.0;
	}

	private static double length(Tuple3 a) {
		return Math.sqrt(dot(a, a));
	}

	/** Where the line through {@code linePoint} along {@code lineDirection} meets the plane; null if they are parallel. */
	public static Point32 intersectPlane(Tuple3 planePoint, Tuple3 normal, Tuple3 linePoint, Tuple3 lineDirection) {
		return intersectLinePlane(linePoint.getXValue(), linePoint.getYValue(), linePoint.getZValue(),
				lineDirection.getXValue(), lineDirection.getYValue(), lineDirection.getZValue(),
				planePoint.getXValue(), planePoint.getYValue(), planePoint.getZValue(),
				normal.getXValue(), normal.getYValue(), normal.getZValue());
	}

	public static Point32 intersectLinePlane(double ox, double oy, double oz, double dx, double dy, double dz,
			double px, double py, double pz, double nx, double ny, double nz) {
		// d·n is zero when the line runs along the plane. Below 1e-12 the line is treated as
		// parallel, which avoids a huge or infinite t.
		double denominator = dot(dx, dy, dz, nx, ny, nz);
		if (Math.abs(denominator) < 1e-12) {
			return null;
		}
		// t solves (o + t·d − p)·n = 0 and may be negative, placing the hit behind o. Example:
		// o=(0,0,5), d=(0,0,−1), plane through the origin with n=(0,0,1): the numerator is −5 and
		// the denominator −1, so t=5 and the point is (0,0,0).
		double t = dot(px - ox, py - oy, pz - oz, nx, ny, nz) / denominator;
		return new Point32(ox + t * dx, oy + t * dy, oz + t * dz);
	}

	public static Point32 closestPoint(Tuple3 origin, Tuple3 direction, Tuple3 lineOrigin, Tuple3 lineDirection) {
		return closestPoint(origin, direction, lineOrigin, lineDirection, false);
	}

	/**
	 * The point of the line through {@code lineOrigin} along {@code lineDirection} that comes closest to the line
	 * through {@code origin} along {@code direction}; with {@code forwardOnly} it is not taken behind
	 * {@code lineOrigin}. For parallel lines, {@code lineOrigin}.
	 */
	public static Point32 closestPoint(Tuple3 origin, Tuple3 direction, Tuple3 lineOrigin, Tuple3 lineDirection,
			boolean forwardOnly) {
		Vector3 w = difference(lineOrigin, origin);
		double a = dot(direction, direction);
		double b = dot(direction, lineDirection);
		double c = dot(lineDirection, lineDirection);
		double denominator = a * c - b * b;
		// This is the standard parameter of the nearest point on the second line, measured in
		// lengths of lineDirection. Parallel lines (denominator below 1e-12) give t = 0, which is
		// lineOrigin itself. Example: an x-axis line from the origin, lineOrigin (3,−2,1) and
		// lineDirection (0,1,0) give a=c=1, b=0 and t=2, so the point is (3,0,1).
		double t = Math.abs(denominator) < 1e-12 ? 0.0 : (b * dot(direction, w) - a * dot(lineDirection, w)) / denominator;
		if (forwardOnly) {
			// forwardOnly clamps the result to the ray: a t of −3 becomes 0 and returns
			// lineOrigin.
			t = Math.max(0.0, t);
		}
		return offset(new Point32(lineOrigin.getXValue(), lineOrigin.getYValue(), lineOrigin.getZValue()), lineDirection, t);
	}

	/**
	 * Where the line from {@code eye} through {@code point} meets the plane through {@code planePoint} with
	 * {@code normal}; null if it runs along the plane.
	 */
	public static Point32 projectOntoPlane(Tuple3 point, Tuple3 planePoint, Tuple3 normal, Tuple3 eye) {
		// The line runs from the eye through the point, so the result is where the point appears
		// on the plane as seen from the eye. The hit may also lie behind the eye.
		return intersectPlane(planePoint, normal, eye, difference(point, eye));
	}

	/** The signed distance of the point from the plane through {@code (qx, qy, qz)} with normal {@code n}. */
	public static double planeDistance(double px, double py, double pz, float qx, float qy, float qz, float nx,
			float ny, float nz) {
		// Dividing by the normal's length gives the true distance for a normal of any length,
		// positive on the side the normal points to. Example: point (0,0,3), plane through the
		// origin, n=(0,0,2): 6/2 = 3.
		return dot(px - qx, py - qy, pz - qz, nx, ny, nz) / Math.sqrt(dot(nx, ny, nz, nx, ny, nz));
	}

	/** The distance of the point from the axis through {@code a} along {@code d}. */
	public static double distanceToAxis(double px, double py, double pz, double ax, double ay, double az,
			double dx, double dy, double dz) {
		Vector3 w = new Vector3(px - ax, py - ay, pz - az);
		Vector3 d = new Vector3(dx, dy, dz);
		// |w × d| / |d| is the height of the parallelogram spanned by w and d, which is the
		// perpendicular distance. Example: point (0,2,0) and an axis through the origin along
		// (1,0,0) give |(0,0,−2)|/1 = 2.
		return cross(w, d).length() / d.length();
	}

	/** The view matrix of an eye at {@code eye} looking along {@code direction}. */
	/** The frame at {@code origin} that looks along {@code direction}, up as the scene's up. */
	public static Matrix4 align(Coordinate3 origin, Tuple3 direction) {
		// The components are copied into new Point3 and Vector3 values, so any Coordinate3 and
		// Tuple3 can be passed. Up is always +Y.
		return lookAt(new Point3(origin.getXValue(), origin.getYValue(), origin.getZValue()), up(),
				new Vector3(direction.getXValue(), direction.getYValue(), direction.getZValue()));
	}

	public static Matrix4 lookAt(Point3 eye, Vector3 up, Vector3 direction) {
		Point3d from = new Point3d(eye);
		// The target is one direction-length ahead of the eye. lookAt uses only the line from eye
		// to target, so the direction's length does not change the frame.
		Point3d to = new Point3d(from);
		to.add(direction);
		Transform3D view = new Transform3D();
		view.lookAt(from, to, up);
		Matrix4 result = new Matrix4();
		// Copies the 4×4 matrix built by lookAt into a new Matrix4.
		view.get(result);
		return result;
	}

	public static double toRadians(float degrees) {
		// Both conversions are plain degrees to radians; the float overload widens its argument
		// first.
		return Math.toRadians(degrees);
	}

	public static double toRotation(double degrees) {
		return Math.toRadians(degrees);
	}

	/** An angle in radians as it is shown: in degrees. */
	public static double toDisplayValue(double radians) {
		return Math.toDegrees(radians);
	}

	/** The value rounded to a tenth of a millimetre (4 decimals of a metre). */
	public static double round(double value) {
		// Math.round works on the scaled value, so 1.23456 becomes 12345.6, then 12346, then
		// 1.2346.
		return Math.round(value * 10000.0) / 10000.0;
	}

	/** The point one unit along {@code direction} from {@code origin}. */
	public static Point32 project(Tuple3 origin, Tuple3 direction) {
		// Unlike offset, nothing is scaled: the direction's own length sets the step, so (1,2,3)
		// and (0,0,2) give (1,2,5).
		return new Point32(origin.getXValue() + direction.getXValue(), origin.getYValue() + direction.getYValue(),
				origin.getZValue() + direction.getZValue());
	}
}
