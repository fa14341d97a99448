/*
 * Gives a single-precision 2D point the package's own type, built from two floats, copied from a
 * tuple, or at the origin.
 */
package geometry;

import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Tuple2f;

/** A point in the plane, in single precision. */
public class PlanarPoint extends Point2f {

    private static final long serialVersionUID = 1L;

    public PlanarPoint() {
    }

    public PlanarPoint(float x, float y) {
        super(x, y);
    }

    public PlanarPoint(Tuple2f t) {
        super(t);
    }
}
