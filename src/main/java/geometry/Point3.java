/*
 * A single-precision 3D point that reads out as a Tuple3 and accepts double inputs.
 */
package geometry;

import org.jogamp.vecmath.Tuple3f;

/** A point in 3D space in single precision, made from doubles too. */
public class Point3 extends org.jogamp.vecmath.Point3f implements Tuple3 {

    private static final long serialVersionUID = 1L;

    public Point3() {
    }

    /**
     * Each double is cast to float, so digits beyond float precision are lost: 0.1 is stored as
     * the nearest float.
     */
    public Point3(double x, double y, double z) {
        super((float) x, (float) y, (float) z);
    }

    public Point3(org.jogamp.vecmath.Tuple3d t) {
        super(t);
    }

    public Point3(Tuple3f t) {
        super(t);
    }

    @Override public double getXValue() { return x; }

    @Override public double getYValue() { return y; }

    @Override public double getZValue() { return z; }
}
