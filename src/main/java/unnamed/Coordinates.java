/*
 * Static helpers that swap between the shown axes and the scene's, build the transform that the
 * position dialog sets, and move, format and tidy points. A shown (x, y, z) is (x, z, −y) in the
 * scene; toDisplay undoes this, and convert applies the same swap to a whole matrix. Some helpers
 * change the point they are given in place and others return a new one, so callers must pick the
 * overload that matches whether they want to keep the original.
 */
package unnamed;

import geometry.Point32;
import geometry.Vector3;

/**
 * Conversions between the coordinates shown to the user (x east, y north, z up) and those of the 3D
 * scene (y up, z towards the viewer).
 */
public final class Coordinates {

	private Coordinates() {
	}

	/**
	 * The transform that the position dialog sets: a scale by {@code scale} about the reference {@code point}, then a
	 * move by {@code offset} (with {@code relative}, from {@code origin}: the offset is added to where the item is).
	 * The source and target systems of a project keep no transform of their own, so they move nothing.
	 */
	public static geometry.Matrix4 buildTransform(boolean relative, geometry.Point3 origin, Vector3 offset, Vector3 point,
			Vector3 scale, Account project, CoordinateSystem target, CoordinateSystem source) {
		// A scale about point works as x' = s·x + (p − s·p), which leaves point fixed. For
		// example, scale 2 about point 1 maps 1 to 1 and maps 3 to 2·3 − 1 = 5.
		final geometry.Matrix4 transform = new geometry.Matrix4(new double[] { scale.x, 0, 0, point.x - scale.x * point.x,
				0, scale.y, 0, point.y - scale.y * point.y, 0, 0, scale.z, point.z - scale.z * point.z, 0, 0, 0, 1 });
		// In absolute mode the move is offset minus origin, so the item's origin ends up at
		// offset. For example, origin (1, 0, 0) with offset (4, 0, 0) gives a move of (3, 0, 0).
		// In relative mode offset is added as it is.
		final Vector3 move = relative ? offset : new Vector3(offset.x - origin.x, offset.y - origin.y, offset.z - origin.z);
		// The move is added to the translation that the scale already set, so the move itself is
		// not scaled.
		transform.m03 += move.x;
		transform.m13 += move.y;
		transform.m23 += move.z;
		return transform;
	}

	/** The transform that moves nothing. */
	public static final geometry.Matrix4 IDENTITY = new geometry.Matrix4(new double[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 });

	/** The transform {@code matrix} given in the display's axes, in the scene's axes. */
	public static geometry.Matrix4 convert(geometry.Matrix4 matrix) {
		// These rows turn (x, y, z) into (x, z, −y), the same swap that fromDisplay makes.
		final geometry.Matrix4 axes = new geometry.Matrix4(new double[] { 1, 0, 0, 0, 0, 0, 1, 0, 0, -1, 0, 0, 0, 0, 0, 1 });
		axes.mul(matrix);
		return axes;
	}

	public static Vector3 fromDisplay(double x, double y, double z) {
		// Shown y (north) becomes scene −z, and shown z (up) becomes scene y. For example, (1, 2,
		// 3) gives (1, 3, −2).
		return new Vector3(x, z, -y);
	}

	public static Vector3 toDisplay(double x, double y, double z) {
		// This undoes fromDisplay: (1, 3, −2) gives back (1, 2, 3).
		return new Vector3(x, -z, y);
	}

	/** Turns {@code direction}, in place, into the shown axes. */
	public static void transform(Vector3 direction) {
		direction.set(toDisplay(direction.x, direction.y, direction.z));
	}

	/** The angular speed about the shown axes, about the scene's axes. */
	public static Point32 toRotation(double x, double y, double z) {
		// The same swap as for positions is used, so a turn about shown z becomes a turn about
		// scene y: (0, 0, w) gives (0, w, 0).
		return new Point32(fromDisplay(x, y, z));
	}

	/** The point moved by {@code transform} (none: the point itself), in place. */
	public static Vector3 transform(Vector3 point, geometry.Matrix4 transform) {
		if (transform != null) {
			transform.transform(point);
		}
		return point;
	}

	/** The place of {@code segment} (its translation) as "x y z"; with {@code shown}, in the shown axes; with {@code millimetres}, in mm. */
	public static String format(geometry.Matrix42 segment, boolean shown, boolean millimetres) {
		// Only the translation column is read, so any rotation or scale in segment does not show
		// in the text.
		Vector3 place = new Vector3(segment.m03, segment.m13, segment.m23);
		if (shown) {
			place = toDisplay(place.x, place.y, place.z);
		}
		// The factor 1000 takes the values as metres. For example, 0.0125 prints as 12.500.
		final double scale = millimetres ? 1000.0 : 1.0;
		// Locale.US keeps the decimal mark a dot under any default locale, so the three numbers
		// stay separated only by the spaces.
		return String.format(java.util.Locale.US, "%.3f %.3f %.3f", place.x * scale, place.y * scale, place.z * scale);
	}

	/** The point with its negative zeros made zero, as points are kept. */
	public static geometry.Point3f normalize(geometry.Point3f point) {
		// Adding +0.0f turns −0.0f into +0.0f under IEEE rounding and leaves every other value as
		// it was.
		point.x += 0.0f;
		point.y += 0.0f;
		point.z += 0.0f;
		return point;
	}

	/** The point of the scene's ground ({@code x}, {@code z}) as a point of the plane, in homogeneous form. */
	public static Point32 toPlanar(Point32 point) {
		// Scene x and z become the plane's x and y, with 1 as the homogeneous third term. Scene y,
		// the height, is dropped.
		return new Point32(point.x, point.z, 1);
	}

	/** The point of the plane ({@code x}, {@code y}) on the scene's ground. */
	public static Point32 fromPlanar(Point32 point) {
		// This undoes toPlanar at height 0: the plane's y goes to scene z, and the third term is
		// ignored.
		return new Point32(point.x, 0, point.y);
	}

	/** The point moved by {@code transform} (none: the point itself), as a new point. */
	public static Point32 transform(geometry.Coordinate3 point, geometry.Matrix4 transform) {
		// The copy is what gets moved, so the caller's point stays as it was, unlike the Vector3
		// overload.
		final Point32 moved = new Point32(point.getXValue(), point.getYValue(), point.getZValue());
		if (transform != null) {
			transform.transform(moved);
		}
		return moved;
	}

	/** The turn from a model's axes (z up) to the scene's (y up). */
	public static geometry.Matrix4 getRotation() {
		return convert(new geometry.Matrix4(MatrixMath.identity()));
	}
}
