/*
 * Static helpers for geometry.Matrix4 and for Matrix42, whose fields m00 to m23 are read and
 * written directly. They build, multiply, invert, normalise, write and read 4x4 transforms, and
 * convert vectors to and from azimuth and elevation with z up. Every product starts from the
 * identity, multiplies to the right and skips null entries, so {A, B} gives A·B and B acts on a
 * point first. The Object[] overloads convert single-precision matrices before taking the same
 * path.
 */
package unnamed;

import geometry.Matrix42;
import geometry.Point2d2;
import geometry.Point3f;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple3d;

/** Static geometry helpers. */
public final class MatrixMath {

	private MatrixMath() {
	}

	/** Sets {@code out} to the unit vector of azimuth {@code phi} and elevation {@code theta} (radians, z up). */
	public static void fillFromAngles(double phi, double theta, Tuple3d out) {
		// Example: theta = pi/2 gives (0, 0, 1) for any phi, and theta = 0 gives a vector in the
		// xy plane at angle phi from x. For unit vectors this undoes toSphericalInto.
		double c = Math.cos(theta);
		out.set(c * Math.cos(phi), c * Math.sin(phi), Math.sin(theta));
	}

	/** The matrix as text: its 16 values row by row, separated by spaces. */
	public static String toText(geometry.Matrix4 matrix) {
		final StringBuilder text = new StringBuilder();
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				// A space goes before every value except the first, so the text has 15 separators
				// and no trailing space.
				if (text.length() > 0) {
					text.append(' ');
				}
				text.append(matrix.getElement(row, column));
			}
		}
		return text.toString();
	}

	/** The azimuth (x, radians from the x axis towards y) and elevation (y) of the vector {@code (x, y, z)}, z up. */
	public static Point2d2 toSpherical(double x, double y, double z) {
		final Point2d2 out = new Point2d2();
		toSphericalInto(x, y, z, out);
		return out;
	}

	public static void toSphericalInto(double x, double y, double z, Tuple2d out) {
		// atan2 keeps the right quadrant: azimuth lies in (-pi, pi] and elevation in [-pi/2,
		// pi/2]. For example, (0, 0, 5) gives (0, pi/2), and the zero vector gives (0, 0).
		out.set(Math.atan2(y, x), Math.atan2(z, Math.hypot(x, y)));
	}

	/**
	 * The azimuth and elevation of the point {@code p} seen from {@code o}, in the frame of the axes {@code a},
	 * {@code b} and {@code c}.
	 */
	public static void toSphericalInFrame(double px, double py, double pz, double ox, double oy, double oz,
			double ax, double ay, double az, double bx, double by, double bz, double cx, double cy, double cz,
			Tuple2d out) {
		final double dx = px - ox;
		final double dy = py - oy;
		final double dz = pz - oz;
		// Projects the offset onto each axis with a dot product. This gives coordinates in that
		// frame only when a, b and c are orthonormal.
		toSphericalInto(dx * ax + dy * ay + dz * az, dx * bx + dy * by + dz * bz, dx * cx + dy * cy + dz * cz, out);
	}

	/** A new matrix: the identity. */
	public static geometry.Matrix4 getMatrix() {
		final geometry.Matrix4 identity = new geometry.Matrix4();
		identity.setIdentity();
		return identity;
	}

	/** A new shape matrix: the identity. */
	public static Matrix42 createShape() {
		final Matrix42 shape = new Matrix42();
		shape.setIdentity();
		return shape;
	}

	/** Moves the shape by {@code (x, y, z)}. */
	public static void translate(Matrix42 shape, float x, float y, float z) {
		// Changes only the translation column, so rotation and scale are untouched and the move is
		// not scaled by them.
		shape.m03 += x;
		shape.m13 += y;
		shape.m23 += z;
	}

	/** The shape's size along its three axes: the lengths of its matrix's columns. */
	public static Point3f outline(Matrix42 shape) {
		// A column's length is the scale along that axis even under rotation; for example, columns
		// (2,0,0), (0,3,0) and (0,0,1) give (2, 3, 1).
		return new Point3f(length(shape.m00, shape.m10, shape.m20), length(shape.m01, shape.m11, shape.m21),
				length(shape.m02, shape.m12, shape.m22));
	}

	private static float length(float x, float y, float z) {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	/** The product of the matrices, left to right. */
	public static geometry.Matrix4 multiply(geometry.Matrix4[] matrices) {
		final geometry.Matrix4 product = new geometry.Matrix4();
		// Starting from the identity means an empty array, or one holding only nulls, gives the
		// identity.
		product.setIdentity();
		for (geometry.Matrix4 matrix : matrices) {
			if (matrix != null) {
				product.mul(matrix);
			}
		}
		return product;
	}

	/** The product of the matrices (double or single precision), left to right. */
	public static geometry.Matrix4 combine(Object[] matrices) {
		final geometry.Matrix4[] all = new geometry.Matrix4[matrices.length];
		for (int i = 0; i < matrices.length; i++) {
			// Single-precision matrices are converted. Any other element is cast, so it must be a
			// geometry.Matrix4 or null (multiply skips null), otherwise the cast throws
			// ClassCastException.
			all[i] = matrices[i] instanceof org.jogamp.vecmath.Matrix4f single ? new geometry.Matrix4(single)
					: (geometry.Matrix4) matrices[i];
		}
		return multiply(all);
	}

	/** The transform whose axes are {@code a}, {@code b}, {@code c} (its columns) and whose origin is {@code offset}. */
	public static geometry.Matrix4 buildMatrix(geometry.Point32 offset, geometry.Vector3 a, geometry.Vector3 b, geometry.Vector3 c) {
		// Row-major values: the first three columns are a, b and c, the fourth is the offset and
		// the bottom row is 0 0 0 1, so the point (1, 0, 0) maps to offset + a.
		return new geometry.Matrix4(new double[] { a.x, b.x, c.x, offset.x, a.y, b.y, c.y, offset.y, a.z, b.z, c.z, offset.z,
				0, 0, 0, 1 });
	}

	/** Writes the matrix's sixteen values, row by row. */
	public static void writeMatrix(Matrix42 matrix, java.io.DataOutputStream out) throws java.io.IOException {
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				// Writes 16 floats, 64 bytes in all, in the big-endian order DataOutputStream
				// uses.
				out.writeFloat(matrix.getElement(row, column));
			}
		}
	}

	/** Reads what {@link #writeMatrix} wrote; {@code transposed}: the values were written column by column. */
	public static Matrix42 readMatrix(java.io.DataInputStream in, boolean transposed) throws java.io.IOException {
		final Matrix42 matrix = new Matrix42();
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				matrix.setElement(row, column, in.readFloat());
			}
		}
		// Values written column by column were first read in as rows, and transposing puts each
		// one back in place.
		if (transposed) {
			matrix.transpose();
		}
		return matrix;
	}

	/** The x (y, z) coordinate of point (x, y, z) with weight {@code w} (0 for a direction) under {@code m}. */
	public static double transformX(double x, double y, double z, double w, Matrix42 m) {
		// A null matrix acts as the identity and returns the coordinate unchanged. With w = 1 the
		// translation column applies; with w = 0 it drops out, as a direction needs.
		return m == null ? x : m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
	}

	public static double transformY(double x, double y, double z, double w, Matrix42 m) {
		return m == null ? y : m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
	}

	public static double transformZ(double x, double y, double z, double w, Matrix42 m) {
		return m == null ? z : m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
	}

	public static Matrix42 identity() {
		final Matrix42 m = new Matrix42();
		m.setIdentity();
		return m;
	}

	/** The product of the matrices, the first leftmost. */
	public static Matrix42 multiply(Matrix42[] matrices) {
		// Same order rule as the Matrix4 version, and an empty or all-null array gives the
		// identity.
		final Matrix42 product = identity();
		for (Matrix42 m : matrices) {
			if (m != null) {
				product.mul(m);
			}
		}
		return product;
	}

	public static Matrix42 invert(Matrix42 matrix) {
		final Matrix42 inverse = new Matrix42(matrix);
		inverse.invert();
		return inverse;
	}

	/** The unit vector of longitude and latitude {@code angles} (in radians) into {@code out}. */
	public static void toCartesian(Point2d2 angles, geometry.Point32 out) {
		// angles.x is the longitude and angles.y the latitude; for example, (pi/2, 0) gives (0, 1,
		// 0). This is the counterpart of toSpherical.
		out.set(Math.cos(angles.y) * Math.cos(angles.x), Math.cos(angles.y) * Math.sin(angles.x), Math.sin(angles.y));
	}

	/**
	 * The transform that moves by (x, y, z) plus (qx, qy, qz) after turning by {@code angle} (radians)
	 * about the vertical axis through the pivot and scaling by (sx, sy, sz) about it.
	 */
	public static geometry.Matrix4 buildMatrix(double x, double y, double z, double angle, double pivotX,
			double pivotY, double pivotZ, float qx, float qy, float qz, double sx, double sy, double sz) {
		final geometry.Matrix4 result = new geometry.Matrix4();
		result.setIdentity();
		// Composed as T(offsets + pivot) · Ry(angle) · S · T(-pivot). Each mul appends on the
		// right, so a point is first moved so the pivot is at the origin, then scaled, turned
		// about y, and finally moved back and on by the offsets.
		result.setTranslation(new org.jogamp.vecmath.Vector3d(x + qx + pivotX, y + qy + pivotY, z + qz + pivotZ));
		final geometry.Matrix4 turn = new geometry.Matrix4();
		turn.rotY(angle);
		result.mul(turn);
		final geometry.Matrix4 scale = new geometry.Matrix4();
		scale.setIdentity();
		scale.setElement(0, 0, sx);
		scale.setElement(1, 1, sy);
		scale.setElement(2, 2, sz);
		result.mul(scale);
		final geometry.Matrix4 back = new geometry.Matrix4();
		back.setIdentity();
		// This last factor acts first. It is what makes the pivot itself land exactly at (x + qx +
		// pivotX, y + qy + pivotY, z + qz + pivotZ).
		back.setTranslation(new org.jogamp.vecmath.Vector3d(-pivotX, -pivotY, -pivotZ));
		result.mul(back);
		return result;
	}

	/** The inverse of the matrix. */
	public static geometry.Matrix4 inverse(geometry.Matrix4 matrix) {
		final geometry.Matrix4 inverse = new geometry.Matrix4(matrix);
		inverse.invert();
		return inverse;
	}

	/** {@code matrix} without its scale (null stays null). */
	public static Matrix42 normalize(Matrix42 matrix) {
		// Null passes straight through, which matches transformX and its siblings treating null as
		// the identity.
		if (matrix == null) {
			return null;
		}
		final Matrix42 normal = new Matrix42(matrix);
		final org.jogamp.vecmath.Matrix3f rotation = new org.jogamp.vecmath.Matrix3f();
		// Only the upper 3x3 part is normalised (vecmath does this by singular value
		// decomposition), which takes the scale out and keeps the translation.
		normal.getRotationScale(rotation);
		rotation.normalize();
		normal.setRotationScale(rotation);
		return normal;
	}

	/** The product of the matrices (nulls skipped), left to right. */
	public static Matrix42 combine(Matrix42[] matrices) {
		return multiply(matrices);
	}

	/** The product of the matrices (double or single precision), left to right. */
	public static geometry.Matrix4 compose(Object[] matrices) {
		// Calls combine(Object[]), so it accepts the same mix of Matrix4f and geometry.Matrix4.
		return combine(matrices);
	}

	/** The pose matrix that a settings file holds: a JSON array of its 16 numbers, row by row; the identity when it holds none. */
	public static geometry.Matrix4 readSettingsJson(java.nio.file.Path file) {
		// Starts as the identity. An array whose size is not 16 sets nothing, because the size is
		// checked in the loop condition before each element.
		final geometry.Matrix4 matrix = getMatrix();
		try (javax.json.JsonReader reader = javax.json.Json.createReader(java.nio.file.Files.newBufferedReader(file))) {
			final javax.json.JsonArray values = reader.readArray();
			for (int i = 0; i < 16 && values.size() == 16; i++) {
				matrix.setElement(i / 4, i % 4, values.getJsonNumber(i).doubleValue());
			}
		} catch (java.io.IOException | RuntimeException e) {
			Log.logger.error(file + ": " + e.getMessage());
		}
		return matrix;
	}
}
