/*
 * A double-precision 3D vector that serves as a Direction, a PositionSource and a Displacement;
 * PositionSource's getX and getY come from Vector3d.
 */
package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/** A point or direction in 3D space. */
public class Vector3 extends Vector3d implements Direction, PositionSource, Displacement {

    private static final long serialVersionUID = 1L;

    public Vector3() {
    }

    public Vector3(double x, double y, double z) {
        super(x, y, z);
    }

    /**
     * Takes x, y and z from the first three array entries.
     */
    public Vector3(double[] values) {
        super(values);
    }

    public Vector3(Tuple3d t) {
        super(t);
    }

    public Vector3(Tuple3f t) {
        super(t);
    }

    @Override public double getXValue() { return x; }

    @Override public double getYValue() { return y; }

    @Override public double getZValue() { return z; }
}
