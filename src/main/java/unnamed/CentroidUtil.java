/*
 * Averages the points, builds their 3×3 scatter matrix about that centroid, takes the eigenvector
 * of its largest eigenvalue as the line's direction and turns it from the first point towards the
 * last before returning it as a frame. Every element must be a Tuple3, or the casts fail.
 */
package unnamed;

import geometry.Point32;
import geometry.Tuple3;
import geometry.Vector3;

import java.util.List;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

/** The line that fits a set of points best: through their centroid, along their widest spread. */
public final class CentroidUtil {

	private CentroidUtil() {
	}

	/**
	 * The frame at the points' centroid whose axis (its normal) runs along their widest spread, from the first point
	 * towards the last; null for fewer than two.
	 */
	public static LocalFrame fitFrame(List<?> points) {
		if (points == null || points.size() < 2) {
			return null;
		}
		final Point32 c = new Point32();
		for (Object o : points) {
			final Tuple3 p = (Tuple3) o;
			c.add(new Point32(p.getXValue(), p.getYValue(), p.getZValue()));
		}
		c.scale(1.0 / points.size());
		final double[][] scatter = new double[3][3];
		for (Object o : points) {
			final Tuple3 p = (Tuple3) o;
			final double[] d = { p.getXValue() - c.x, p.getYValue() - c.y, p.getZValue() - c.z };
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					// The sum of the offsets' outer products is symmetric, so its eigenvectors are
					// real and at right angles.
					scatter[i][j] += d[i] * d[j];
				}
			}
		}
		final EigenvalueDecomposition eig = new Matrix(scatter).eig();
		int widest = 0;
		for (int i = 1; i < 3; i++) {
			// The largest eigenvalue marks the direction of the largest spread.
			if (eig.getD().get(i, i) > eig.getD().get(widest, widest)) {
				widest = i;
			}
		}
		final Matrix v = eig.getV();
		final Vector3 axis = new Vector3(v.get(0, widest), v.get(1, widest), v.get(2, widest));
		final Tuple3 first = (Tuple3) points.get(0);
		final Tuple3 last = (Tuple3) points.get(points.size() - 1);
		// The eigenvector's sign is arbitrary; for points from (0,0,0) to (5,0,0) an axis of
		// (-1,0,0) gives a negative dot, so it is flipped to (1,0,0).
		if (axis.dot(new Vector3(last.getXValue() - first.getXValue(), last.getYValue() - first.getYValue(), last.getZValue() - first.getZValue())) < 0) {
			axis.negate();
		}
		final LocalFrame frame = new LocalFrame();
		frame.setOrigin(c);
		frame.setOrientation(axis, true);
		return frame;
	}
}
