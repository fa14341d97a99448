/*
 * A mutable holder for a box fit. Its fields are public and stay unset until something fills them.
 * minAxis and maxAxis are indexes into axes and eigenvalues.
 */
package unnamed;

import geometry.Point3;
import geometry.Vector3;

/**
 * A box fitted to points: its centre, its three axes (unit vectors, in the order of their eigenvalues), the
 * variance along each axis, which axis varies least and most, and the axis-aligned bounds of the points.
 */
public class OrientedBox {

	public Point3 center;
	public Vector3[] axes;
	public double[] eigenvalues;
	public int minAxis;
	public int maxAxis;
	public BoundingBox bounds;
}
