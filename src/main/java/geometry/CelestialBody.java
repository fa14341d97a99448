/*
 * A single-precision 3D vector usable wherever the package asks for a Direction, a VectorBase or
 * any Tuple3.
 */
package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

/** A direction or normal in 3D space, in single precision. */
public class CelestialBody extends Vector3f implements Direction, VectorBase {

    private static final long serialVersionUID = 1L;

    public CelestialBody() {
    }

    public CelestialBody(float x, float y, float z) {
        super(x, y, z);
    }

    public CelestialBody(Tuple3d t) {
        super(t);
    }

    public CelestialBody(Tuple3f t) {
        super(t);
    }

    /** This vector in double precision. */
    public Vector3 toVector() {
        return new Vector3(this);
    }

    /**
     * Each float component is widened to double.
     */
    @Override public double getXValue() { return x; }

    @Override public double getYValue() { return y; }

    @Override public double getZValue() { return z; }
}
