/*
 * Holds a point as its own Point32 instance, built from the argument and handed out as a new
 * instance on each call.
 */
package unnamed;

import geometry.Point32;

/** A point of a shape's contour (a ring's centre, a point on its wall), in the scene. */
public class ContourPoint {

	private final Point32 point;

	public ContourPoint(Point32 point) {
		this.point = new Point32(point);
	}

	public Point32 center() {
		return new Point32(point);
	}
}
