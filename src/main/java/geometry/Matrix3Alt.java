/*
 * Gives a single-precision 3x3 matrix the package's own type, unchanged.
 */
package geometry;

import org.jogamp.vecmath.Matrix3f;

/** A 3x3 matrix in single precision. */
public class Matrix3Alt extends Matrix3f {

    private static final long serialVersionUID = 1L;
}
