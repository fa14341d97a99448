package unnamed;

import org.jogamp.vecmath.Tuple3d;

/** Static geometry helpers. */
public final class Registry2 {

	private Registry2() {
	}

	/** Sets {@code out} to the unit vector of azimuth {@code phi} and elevation {@code theta} (radians, z up). */
	public static void fillFromAngles(double phi, double theta, Tuple3d out) {
		double c = Math.cos(theta);
		out.set(c * Math.cos(phi), c * Math.sin(phi), Math.sin(theta));
	}

	/** The matrix as text: its 16 values row by row, separated by spaces. */
	public static String toText(geometry.Matrix4 matrix) {
		final StringBuilder text = new StringBuilder();
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				if (text.length() > 0) {
					text.append(' ');
				}
				text.append(matrix.getElement(row, column));
			}
		}
		return text.toString();
	}
}
