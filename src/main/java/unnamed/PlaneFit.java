/*
 * Least-squares plane geometry. It finds the centroid of points, the normal as the eigenvector of
 * the scatter matrix with the smallest eigenvalue, and the normal of three points by cross
 * product.
 */
package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.util.List;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

/** The plane that fits a set of points best: through their centroid, square on their least spread. */
public final class PlaneFit {

	private PlaneFit() {
	}

	public static Point32 centroid(List<Point32> points) {
		final Point32 c = new Point32();
		for (Point32 p : points) {
			c.add(p);
		}
		c.scale(1.0 / points.size());
		return c;
	}

	/** The unit normal of the plane: the direction in which the points spread least. */
	public static Vector3 fitNormal(List<Point32> points) {
		final Point32 c = centroid(points);
		// The scatter matrix sums the outer product of each point's offset from the centroid. It
		// is symmetric, so its eigenvalues are real.
		final double[][] scatter = new double[3][3];
		for (Point32 p : points) {
			final double[] d = { p.x - c.x, p.y - c.y, p.z - c.z };
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					scatter[i][j] += d[i] * d[j];
				}
			}
		}
		final EigenvalueDecomposition eig = new Matrix(scatter).eig();
		int least = 0;
		// Picks the smallest eigenvalue, and a tie keeps the lower index. Points all on z = 0 give
		// a zero zz entry, so the normal is (0, 0, ±1), with no fixed sign.
		for (int i = 1; i < 3; i++) {
			if (eig.getD().get(i, i) < eig.getD().get(least, least)) {
				least = i;
			}
		}
		final Matrix v = eig.getV();
		final Vector3 normal = new Vector3(v.get(0, least), v.get(1, least), v.get(2, least));
		normal.normalize();
		return normal;
	}

	/** The unit normal of the plane of the first three points (by the right hand), or null when they are on a line. */
	public static Vector3 normalOf(List<? extends org.jogamp.vecmath.Tuple3f> points) {
		if (points == null || points.size() < 3) {
			return null;
		}
		final org.jogamp.vecmath.Tuple3f a = points.get(0), b = points.get(1), c = points.get(2);
		// Computes (b − a) × (c − a); for example, a = (0,0,0), b = (1,0,0), c = (0,1,0) give
		// (0,0,1). Points after the third are never read.
		final Vector3 normal = VectorMath.cross(new Vector3(b.x - a.x, b.y - a.y, b.z - a.z),
				new Vector3(c.x - a.x, c.y - a.y, c.z - a.z));
		if (normal.length() == 0) {
			return null;
		}
		normal.normalize();
		return normal;
	}
}
