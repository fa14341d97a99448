/*
 * Holder of a centre and two axis vectors; the references are final, so callers set the values in
 * place.
 */
package unnamed;

import geometry.Point2d2;

import org.jogamp.vecmath.Vector2d;

/** A rectangle fitted to points in the plane: its centre and its two half-axes. */
public class Fit2D {

	public final Point2d2 center = new Point2d2();
	public final Vector2d firstAxis = new Vector2d();
	public final Vector2d secondAxis = new Vector2d();
}
