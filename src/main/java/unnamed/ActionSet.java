/*
 * Keeps an axis-aligned box that grows as points are added, and reports its corners, centre and
 * size as new points.
 */
package unnamed;

import org.jogamp.vecmath.Tuple3d;

import geometry.Point32;

/** A box along the axes: the smallest that holds the points added to it. */
public class ActionSet {

	private Point32 min;
	private Point32 max;

	public void addCoordinates(double x, double y, double z) {
		addPoint(new Point32(x, y, z));
	}

	/** Grows the box to hold {@code point}. */
	public void addPoint(Tuple3d point) {
		// The first point sets both corners, so a box holding a single point has zero size.
		if (min == null) {
			min = new Point32(point);
			max = new Point32(point);
			return;
		}
		min.set(Math.min(min.x, point.x), Math.min(min.y, point.y), Math.min(min.z, point.z));
		max.set(Math.max(max.x, point.x), Math.max(max.y, point.y), Math.max(max.z, point.z));
	}

	/**
	 * At least one point must be added first, because min and max stay null until then.
	 */
	public Point32 getMin() {
		return new Point32(min);
	}

	public Point32 getMax() {
		return new Point32(max);
	}

	public Point32 getCenter() {
		// For example, min (0,0,0) and max (4,2,6) give the centre (2,1,3).
		return new Point32((min.x + max.x) / 2, (min.y + max.y) / 2, (min.z + max.z) / 2);
	}

	/** The box's extent along each axis. */
	public Point32 getSize() {
		return new Point32(max.x - min.x, max.y - min.y, max.z - min.z);
	}

	/**
	 * Adding the two corners to an empty box rebuilds exactly the same box.
	 */
	public ActionSet copy() {
		final ActionSet copy = new ActionSet();
		copy.addPoint(min);
		copy.addPoint(max);
		return copy;
	}
}
