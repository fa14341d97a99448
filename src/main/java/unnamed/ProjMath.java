/*
 * Two wrappers around vecmath's in-place invert that return a new inverse matrix, or null instead
 * of throwing when the matrix is singular. Callers must check for null.
 */
package unnamed;

import geometry.Matrix3;
import geometry.Matrix4;

/** Inverses of the projective transforms of pages. */
public final class ProjMath {

	private ProjMath() {
	}

	/** The inverse of {@code matrix}, or null when it has none. */
	public static Matrix3 invert(Matrix3 matrix) {
		try {
			final Matrix3 inverse = new Matrix3();
			// invert(matrix) writes the argument's inverse into the receiver, so the matrix passed
			// in is left unchanged.
			inverse.invert(matrix);
			return inverse;
		} catch (org.jogamp.vecmath.SingularMatrixException e) {
			return null;
		}
	}

	/** The inverse of {@code matrix}, or null when it has none. */
	public static Matrix4 inverse(Matrix4 matrix) {
		try {
			final Matrix4 inverse = new Matrix4();
			inverse.invert(matrix);
			return inverse;
		} catch (org.jogamp.vecmath.SingularMatrixException e) {
			return null;
		}
	}
}
