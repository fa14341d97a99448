/*
 * Adds no state to Point2d2; it only gives in-plane sample points their own type.
 */
package unnamed;

import geometry.Point2d2;

/** A point sampled in the plane of a frame. */
public class SamplePoint extends Point2d2 {

	public SamplePoint(double x, double y) {
		super(x, y);
	}
}
