/*
 * A double-precision 4x4 matrix with copy constructors from either precision, plus a static flag
 * unrelated to any matrix value.
 */
package geometry;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** A 4x4 transform matrix. */
public class Matrix4 extends Matrix4d {

    private static final long serialVersionUID = 1L;

    public Matrix4() {
    }

    public Matrix4(double[] values) {
        super(values);
    }

    public Matrix4(Matrix4d m) {
        super(m);
    }

    public Matrix4(Matrix4f m) {
        super(m);
    }

    /**
     * One flag for the whole program, shared by all instances and not reset by any constructor.
     */
    private static boolean ready;

    /** The shared ready flag that steps test before they run and set after. */
    public static boolean isReady() {
        return ready;
    }

    public static void setState(boolean state) {
        ready = state;
    }
}
