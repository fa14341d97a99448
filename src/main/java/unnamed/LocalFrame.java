/*
 * Stores a rigid coordinate frame as an origin and three axis vectors, starting as the world
 * frame. The setters build the axes from two directions or from a normal. getTransform packs them
 * as matrix columns, toLocal converts points by dot products, and toWorldPoint by scaled sums of
 * the axes. The conversions, the plane helpers and pickRect all read the same four fields, and
 * they undo each other only while the axes are unit length and square to each other. format and
 * parse write and read the same twelve numbers.
 */
package unnamed;

import geometry.CelestialBody;
import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Point32;
import geometry.Point3f;
import geometry.Tuple3;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A local frame in 3D space: an origin and three axes (x, y and the normal z). */
public class LocalFrame {

	/**
	 * All four fields are changed in place and never replaced, so the axis getters hand out live
	 * objects.
	 */
	private final Point32 origin = new Point32();
	private final Vector3 xAxis = new Vector3(1.0, 0.0, 0.0);
	private final Vector3 yAxis = new Vector3(0.0, 1.0, 0.0);
	private final Vector3 zAxis = new Vector3(0.0, 0.0, 1.0);

	public LocalFrame() {
	}

	/**
	 * Copies the values, so the two frames stay independent afterwards.
	 */
	public LocalFrame(LocalFrame other) {
		set(other);
	}

	/** The frame whose axes and origin are the columns of {@code matrix}. */
	public LocalFrame(Matrix42 matrix) {
		// Column j of the upper 3x4 block is one vector: the x, y and z axes, then the origin. The
		// bottom row is not read.
		xAxis.set(matrix.m00, matrix.m10, matrix.m20);
		yAxis.set(matrix.m01, matrix.m11, matrix.m21);
		zAxis.set(matrix.m02, matrix.m12, matrix.m22);
		origin.set(matrix.m03, matrix.m13, matrix.m23);
	}

	public void set(LocalFrame other) {
		origin.set(other.origin);
		xAxis.set(other.xAxis);
		yAxis.set(other.yAxis);
		zAxis.set(other.zAxis);
	}

	public void setOrigin(Tuple3d point) {
		origin.set(point);
	}

	public void setOrigin(Tuple3f point) {
		origin.set(point);
	}

	/**
	 * Sets the x and y axes; the normal is their cross product. With {@code orthogonalize} y is turned to stand
	 * square on x, with {@code normalize} the axes are made unit vectors.
	 */
	public void setAxes(Tuple3 x, Tuple3 y, boolean orthogonalize, boolean normalize) {
		xAxis.set(x.getXValue(), x.getYValue(), x.getZValue());
		yAxis.set(y.getXValue(), y.getYValue(), y.getZValue());
		// The normal follows the right-hand rule and is zero if x and y are parallel. Example: x
		// (1,0,0) and y (1,1,0) give z (0,0,1), and orthogonalizing turns y into z × x = (0,1,0).
		zAxis.cross(xAxis, yAxis);
		if (orthogonalize) {
			yAxis.cross(zAxis, xAxis);
		}
		if (normalize) {
			xAxis.normalize();
			yAxis.normalize();
			zAxis.normalize();
		}
	}

	/** Turns the frame so that its normal is {@code normal} (made a unit vector with {@code normalize}). */
	public void setOrientation(Tuple3 normal, boolean normalize) {
		zAxis.set(normal.getXValue(), normal.getYValue(), normal.getZValue());
		if (normalize) {
			zAxis.normalize();
		}
		// The helper must not lie along the normal, or the cross product vanishes, so the x axis
		// is used unless the normal points mostly along x. Example: normal (0,0,1) takes helper
		// (1,0,0), giving y (0,1,0) and x (1,0,0).
		final Vector3 helper = Math.abs(zAxis.x) < 0.9 * zAxis.length() ? new Vector3(1.0, 0.0, 0.0)
				: new Vector3(0.0, 1.0, 0.0);
		yAxis.cross(zAxis, helper);
		yAxis.normalize();
		// x is built from y and z, which makes the three axes square to each other and
		// right-handed.
		xAxis.cross(yAxis, zAxis);
		xAxis.normalize();
	}

	/** The matrix that takes local coordinates to world coordinates. */
	public Matrix4 getTransform() {
		// A new matrix each call, so editing it does not change the frame.
		final Matrix4 m = new Matrix4();
		m.setColumn(0, xAxis.x, xAxis.y, xAxis.z, 0.0);
		m.setColumn(1, yAxis.x, yAxis.y, yAxis.z, 0.0);
		m.setColumn(2, zAxis.x, zAxis.y, zAxis.z, 0.0);
		// The 1 in the last row makes the origin a translation, so the matrix maps local points to
		// world points.
		m.setColumn(3, origin.x, origin.y, origin.z, 1.0);
		return m;
	}

	/** The local coordinates of the world point. */
	public Point32 toLocal(double x, double y, double z) {
		// The dot products give true local coordinates only when the axes are unit length and
		// square to each other. Example: with the world axes and origin (1,2,3), the point (2,2,3)
		// gives (1,0,0).
		final Vector3 d = new Vector3(x - origin.x, y - origin.y, z - origin.z);
		return new Point32(d.dot(xAxis), d.dot(yAxis), d.dot(zAxis));
	}

	/**
	 * toU, toV and toW each build the whole local point and keep one coordinate; the array needs
	 * at least three entries.
	 */
	public double toU(double[] point) {
		return toLocal(point[0], point[1], point[2]).x;
	}

	public double toV(double[] point) {
		return toLocal(point[0], point[1], point[2]).y;
	}

	public double toW(double[] point) {
		return toLocal(point[0], point[1], point[2]).z;
	}

	/** The world point of the local coordinates. */
	public Point32 toWorldPoint(double u, double v, double w) {
		// Works on a copy of the origin, so the frame is not moved.
		final Point32 p = new Point32(origin);
		// scaleAdd(s, a, p) sets p to s·a + p, so the three calls build origin + u·x + v·y + w·z.
		p.scaleAdd(u, xAxis, p);
		p.scaleAdd(v, yAxis, p);
		p.scaleAdd(w, zAxis, p);
		return p;
	}

	/** The world direction of the local direction. */
	public Vector3 toWorldAxis(double u, double v, double w) {
		// The same sum without the origin, since a direction has no position.
		final Vector3 d = new Vector3();
		d.scaleAdd(u, xAxis, d);
		d.scaleAdd(v, yAxis, d);
		d.scaleAdd(w, zAxis, d);
		return d;
	}

	/** The frame's axes in world coordinates. */
	public Vector3 getXAxis() {
		// Returns the frame's own vector, not a copy, so changing it turns the frame; the other
		// two axis getters do the same.
		return xAxis;
	}

	public Vector3 getYAxis() {
		return yAxis;
	}

	public Vector3 getZAxis() {
		return zAxis;
	}

	/** The frame's matrix in single precision. */
	public Matrix42 toMatrix() {
		return new Matrix42(getTransform());
	}

	/** Moves and turns the frame by {@code transform}. */
	public void transform(Matrix4 transform) {
		transform.transform(origin);
		transform.transform(xAxis);
		transform.transform(yAxis);
		transform.transform(zAxis);
	}

	/** The frame of the inverse transform: the world's axes seen from this frame. */
	public void invert() {
		// Builds the matrix, inverts it and reads the inverse back through the column constructor,
		// so the new axes and origin are the inverse's columns.
		final Matrix4 inverse = getTransform();
		inverse.invert();
		set(new LocalFrame(new Matrix42(inverse)));
	}

	public void moveTo(Tuple3d point) {
		origin.set(point);
	}

	public void moveTo(Tuple3f point) {
		origin.set(point);
	}

	public Point32 getOrigin() {
		// Unlike the axis getters, this returns a copy of the origin.
		return new Point32(origin);
	}

	public Point3f getCenterPoint() {
		return new Point3f(origin);
	}

	public CelestialBody getAxisX() {
		return new CelestialBody(xAxis);
	}

	public CelestialBody getAxisY() {
		return new CelestialBody(yAxis);
	}

	public CelestialBody getAxisZ() {
		return new CelestialBody(zAxis);
	}

	/**
	 * A copy of the z axis, so callers may change it freely.
	 */
	public Vector3 normal() {
		return new Vector3(zAxis);
	}

	// ---- the frame as the shape detection reads it: its normal is the axis that a slice is looked for along

	/** How far the scene point lies along the axis from the origin. */
	public double depth(double x, double y, double z) {
		// depth, heightOf and distance all return the local z coordinate. That is the signed
		// distance above the plane when z is a unit vector.
		return toLocal(x, y, z).z;
	}

	/** The coordinates of the scene point in the frame's plane. */
	public double planeX(Tuple3 point) {
		return localX(point.getXValue(), point.getYValue(), point.getZValue());
	}

	public double planeY(Tuple3 point) {
		return localY(point.getXValue(), point.getYValue(), point.getZValue());
	}

	public Point32 toLocal(Point32 point) {
		return toLocal(point.x, point.y, point.z);
	}

	public Point3f toLocal(Point3f point) {
		return new Point3f(toLocal(point.x, point.y, point.z));
	}

	/** The local coordinates of the world direction. */
	public Vector3 toLocalVector(double x, double y, double z) {
		// Like toLocal, but without subtracting the origin, because translation does not move a
		// direction.
		final Vector3 d = new Vector3(x, y, z);
		return new Vector3(d.dot(xAxis), d.dot(yAxis), d.dot(zAxis));
	}

	public double localX(double x, double y, double z) {
		return toLocal(x, y, z).x;
	}

	public double localY(double x, double y, double z) {
		return toLocal(x, y, z).y;
	}

	/** The signed distance of the point (x, y, z) from the frame's plane, along its z axis. */
	public double distance(double x, double y, double z) {
		return heightOf(new Point32(x, y, z));
	}

	/** The height of the point above the frame's plane. */
	public double heightOf(Tuple3 point) {
		return toLocal(point.getXValue(), point.getYValue(), point.getZValue()).z;
	}

	/** The length of the world vector. */
	public double lengthOf(double x, double y, double z) {
		// Does not read the frame: this is the Euclidean length, which is the same in local and
		// world coordinates when the axes are unit length and square to each other.
		return Math.sqrt(x * x + y * y + z * z);
	}

	/** The corners of the {@code width} x {@code height} rectangle about local point (u, v, w) in the frame's plane. */
	public List<Point3f> rectangleCorners(double u, double v, double w, double width, double height) {
		final List<Point3f> corners = new ArrayList<>();
		// The corner signs run (-,-), (+,-), (+,+), (-,+), so the corners go once around the
		// rectangle. Example: width 4 and height 2 about (0,0,0) give the local corners (-2,-1),
		// (2,-1), (2,1), (-2,1).
		final double[][] signs = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } };
		for (double[] sign : signs) {
			// Each corner is mapped from local to world coordinates, with the same w for all four.
			corners.add(new Point3f(toWorldPoint(u + sign[0] * width / 2, v + sign[1] * height / 2, w)));
		}
		return corners;
	}

	/** The frame at {@code point} whose normal is {@code normal}, its x axis kept as near to this one's as it can. */
	public LocalFrame withOrientation(Tuple3 point, Tuple3 normal) {
		final LocalFrame turned = new LocalFrame();
		turned.origin.set(point.getXValue(), point.getYValue(), point.getZValue());
		final Vector3 n = new Vector3(normal.getXValue(), normal.getYValue(), normal.getZValue());
		final Vector3 y = new Vector3();
		// n × x is square to both vectors; it is zero only when the normal is zero or parallel to
		// this frame's x axis.
		y.cross(n, xAxis);
		if (y.length() == 0.0) {
			// Falls back to the helper-axis method, which makes its own choice of x.
			turned.setOrientation(n, true);
		} else {
			final Vector3 x = new Vector3();
			// y × n is this frame's x axis projected into the new plane, so the new x stays as
			// close to the old one as it can.
			x.cross(y, n);
			// With both flags, setAxes recomputes z as x × y, which points along the normal, and
			// makes all three axes unit vectors.
			turned.setAxes(x, y, true, true);
		}
		return turned;
	}

	/** True when the frames' normals differ by at most {@code angle} radians and their planes by {@code distance}. */
	public boolean isAligned(LocalFrame other, double angle, double distance) {
		// The absolute value treats opposite normals as aligned, and the cosine test assumes unit
		// normals. Example: angle 0.1 accepts a dot product of about 0.995 or more. The distance
		// is measured from this frame's origin to the other frame's plane.
		return other != null && Math.abs(zAxis.dot(other.zAxis)) >= Math.cos(angle)
				&& Math.abs(other.heightOf(origin)) <= distance;
	}

	/**
	 * Where the ray (in this frame's coordinates' world) hits the {@code width} x {@code height} rectangle about the
	 * frame's origin in its plane, or null.
	 */
	public PickResult pickRect(Point32 rayOrigin, Vector3 direction, boolean edges, double width, float height) {
		// The ray is first intersected with the infinite plane; the rectangle test comes after.
		final Point32 hit = VectorMath.intersectPlane(origin, zAxis, rayOrigin, direction);
		// A hit behind the ray origin, which the ray could reach only by running backwards, is
		// rejected; a hit exactly at the ray origin is kept.
		if (hit == null || hit.distance(rayOrigin) > 0 && new Vector3(hit.x - rayOrigin.x, hit.y - rayOrigin.y,
				hit.z - rayOrigin.z).dot(direction) < 0) {
			return null;
		}
		final Point32 local = toLocal(hit);
		// The bounds are half the sizes, about the origin: with width 2 and height 1, local (0.8,
		// 0.4) hits and (1.2, 0) misses.
		if (Math.abs(local.x) > width / 2 || Math.abs(local.y) > height / 2) {
			return null;
		}
		// The result carries the world hit point and a copy of the normal.
		return new PickResult(hit, getAxisZ());
	}

	/** The frame as text: its origin and axes, twelve numbers. */
	public String format() {
		final StringBuilder text = new StringBuilder();
		// The order is origin, x axis, y axis, z axis, and parse reads them back in the same
		// order.
		for (Tuple3d t : new Tuple3d[] { origin, xAxis, yAxis, zAxis }) {
			text.append(t.x).append(' ').append(t.y).append(' ').append(t.z).append(' ');
		}
		// trim removes the trailing space the loop leaves behind.
		return text.toString().trim();
	}

	/** Reads what {@link #format} wrote; text that is not twelve numbers leaves the frame as it is. */
	public void parse(String text) {
		// Any run of whitespace separates the numbers, so tabs and line breaks also parse.
		final String[] parts = text.trim().split("\\s+");
		if (parts.length != 12) {
			return;
		}
		try {
			final double[] v = new double[12];
			// All twelve numbers are parsed before any field changes, so one bad number leaves the
			// whole frame untouched.
			for (int i = 0; i < 12; i++) {
				v[i] = Double.parseDouble(parts[i]);
			}
			origin.set(v[0], v[1], v[2]);
			xAxis.set(v[3], v[4], v[5]);
			yAxis.set(v[6], v[7], v[8]);
			zAxis.set(v[9], v[10], v[11]);
		} catch (NumberFormatException e) {
			Log.logger.debug(e.getMessage());
		}
	}
}
