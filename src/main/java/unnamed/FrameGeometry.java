/*
 * Builds the points of a polygon that approximates a circle in a local frame's XY plane and maps
 * them to world coordinates.
 */
package unnamed;

import geometry.Point3f;

/** Outlines drawn about a frame. */
public final class FrameGeometry {

	private FrameGeometry() {
	}

	/** {@code segments} points on the circle of {@code radius} about the frame's origin, in its plane. */
	public static Point3f[] outline(LocalFrame frame, double radius, int segments) {
		final Point3f[] points = new Point3f[segments];
		for (int i = 0; i < segments; i++) {
			// Points are evenly spaced from angle 0: with 4 segments they sit at 0, 90, 180 and
			// 270 degrees, and the last does not repeat the first.
			final double angle = 2 * Math.PI * i / segments;
			points[i] = new Point3f(frame.toWorldPoint(radius * Math.cos(angle), radius * Math.sin(angle), 0));
		}
		return points;
	}
}
