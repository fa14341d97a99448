/*
 * Fits a plane in one pass, or in two when robust. Each pass takes the origin and normal from
 * PlaneFit and works out the root-mean-square distance of its points. It then keeps the points
 * within tolerance for the next pass.
 */
package unnamed;

import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

/** A plane fitted to points: a point of it, its normal, and how far the points lie from it (root mean square). */
public class PlaneFitResult {

	public Point32 origin;
	public Vector3 normal;
	/**
	 * Stays infinite, with origin and normal null, when fewer than three points are given.
	 */
	public double residual = Double.POSITIVE_INFINITY;

	/**
	 * The plane of {@code points}; {@code robust}: fitted again to the points within {@code tolerance} of the first
	 * fit. No normal for fewer than three points.
	 */
	public static PlaneFitResult fit(List<Point3f> points, double tolerance, boolean robust) {
		final PlaneFitResult result = new PlaneFitResult();
		List<Point32> used = new ArrayList<>();
		points.forEach(p -> used.add(new Point32(p)));
		// The size test runs before each pass. A robust fit whose first pass keeps fewer than
		// three points ends with the first-pass plane.
		for (int pass = 0; pass < (robust ? 2 : 1) && used.size() >= 3; pass++) {
			result.origin = PlaneFit.centroid(used);
			result.normal = PlaneFit.fitNormal(used);
			final List<Point32> near = new ArrayList<>();
			double sum = 0;
			for (Point32 p : used) {
				final double d = VectorMath.difference(p, result.origin).dot(result.normal);
				sum += d * d;
				if (Math.abs(d) <= tolerance) {
					near.add(p);
				}
			}
			// Counts every point of the pass, including those beyond tolerance. With 10 points of
			// which 8 are near, the first residual covers 10 points and the second covers 8.
			result.residual = Math.sqrt(sum / used.size());
			used.clear();
			used.addAll(near);
		}
		return result;
	}
}
