/*
 * A double-precision 3D point usable as a Coordinate3, a PositionSource and a PointLike; the getX
 * and getY that PositionSource asks for come from Point3d.
 */
package geometry;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A point in 3D space, in double precision. */
public class Point32 extends Point3d implements Coordinate3, PositionSource, PointLike {

    private static final long serialVersionUID = 1L;

    public Point32() {
    }

    public Point32(double x, double y, double z) {
        super(x, y, z);
    }

    public Point32(Tuple3d t) {
        super(t);
    }

    /**
     * Widens a single-precision tuple to doubles.
     */
    public Point32(Tuple3f t) {
        super(t);
    }

    @Override public double getXValue() { return x; }

    @Override public double getYValue() { return y; }

    @Override public double getZValue() { return z; }
}
