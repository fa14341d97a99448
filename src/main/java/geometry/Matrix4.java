package geometry;

import org.jogamp.vecmath.Matrix4d;

/** A 4x4 transform matrix. */
public class Matrix4 extends Matrix4d {

    private static final long serialVersionUID = 1L;

    public Matrix4() {
    }

    public Matrix4(double[] values) {
        super(values);
    }

    private static boolean ready;

    /** The shared ready flag that steps test before they run and set after. */
    public static boolean isReady() {
        return ready;
    }

    public static void setState(boolean state) {
        ready = state;
    }
}
