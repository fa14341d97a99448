/*
 * Gives a double-precision four-component vector the package's own type, built from its components
 * or copied from another four-tuple.
 */
package geometry;

import org.jogamp.vecmath.Tuple4d;
import org.jogamp.vecmath.Vector4d;

/** A vector of four components, in double precision. */
public class Vector4 extends Vector4d {

    private static final long serialVersionUID = 1L;

    public Vector4(double x, double y, double z, double w) {
        super(x, y, z, w);
    }

    public Vector4(Tuple4d t) {
        super(t);
    }
}
