/*
 * A single-precision 4x4 matrix that can also hand its rotation and scale to a double-precision
 * 3x3 matrix.
 */
package geometry;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/** A 4x4 transform matrix in single precision. */
public class Matrix42 extends Matrix4f {

    private static final long serialVersionUID = 1L;

    public Matrix42() {
    }

    public Matrix42(Matrix4d m) {
        super(m);
    }

    public Matrix42(Matrix4f m) {
        super(m);
    }

    /** The rotation and scale part, in double precision. */
    public void getRotationScale(Matrix3d m) {
        new Matrix4d(this).getRotationScale(m);
    }
}
