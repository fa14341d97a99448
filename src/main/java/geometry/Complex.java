/*
 * A single-precision 2D vector read as a plane rotation, built from its cosine and sine or copied
 * from a tuple.
 */
package geometry;

import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Vector2f;

/** A rotation in the plane, kept as its cosine (x) and sine (y). */
public class Complex extends Vector2f {

    private static final long serialVersionUID = 1L;

    public Complex(float x, float y) {
        super(x, y);
    }

    public Complex(Tuple2f t) {
        super(t);
    }
}
