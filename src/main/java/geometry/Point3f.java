/*
 * A single-precision 3D point under the package's Coordinate3 type; its name shadows vecmath's
 * Point3f, so the superclass is named in full.
 */
package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A point in 3D space, in single precision (the form Java3D geometry keeps). */
public class Point3f extends org.jogamp.vecmath.Point3f implements Coordinate3 {

    private static final long serialVersionUID = 1L;

    public Point3f() {
    }

    public Point3f(float x, float y, float z) {
        super(x, y, z);
    }

    public Point3f(Tuple3d t) {
        super(t);
    }

    public Point3f(Tuple3f t) {
        super(t);
    }

    /** This point in double precision. */
    public Point32 toPoint() {
        return new Point32(this);
    }

    /**
     * Float components are widened to double.
     */
    @Override public double getXValue() { return x; }

    @Override public double getYValue() { return y; }

    @Override public double getZValue() { return z; }
}
