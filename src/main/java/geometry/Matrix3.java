/*
 * Gives a double-precision 3x3 matrix the package's own type, with Matrix3d's behaviour.
 */
package geometry;

import org.jogamp.vecmath.Matrix3d;

/** A 3x3 matrix in double precision: a rotation, or a plane's projective transform. */
public class Matrix3 extends Matrix3d {

    private static final long serialVersionUID = 1L;
}
