/*
 * A double-precision 2D point that can stand in as a PointLike by reporting a height of zero.
 */
package geometry;

import org.jogamp.vecmath.Point2d;

/** A point in the plane, in double precision (as a sample point, at height 0). */
public class Point2d2 extends Point2d implements PointLike {

    private static final long serialVersionUID = 1L;

    public Point2d2() {
    }

    public Point2d2(double x, double y) {
        super(x, y);
    }

    @Override public double getXValue() { return x; }

    @Override public double getYValue() { return y; }

    /**
     * Always 0, placing the point in the z = 0 plane.
     */
    @Override public double getZValue() { return 0; }
}
