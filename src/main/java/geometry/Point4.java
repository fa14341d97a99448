/*
 * Gives a single-precision homogeneous point the package's own type, built from four floats or at
 * zero.
 */
package geometry;

import org.jogamp.vecmath.Point4f;

/** A point in homogeneous coordinates, in single precision. */
public class Point4 extends Point4f {

    private static final long serialVersionUID = 1L;

    public Point4() {
    }

    public Point4(float x, float y, float z, float w) {
        super(x, y, z, w);
    }
}
