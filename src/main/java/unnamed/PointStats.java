/*
 * Static helper that computes the centroids of point lists of any element type, using a coordinate
 * extractor obtained from CollectionUtil.
 */
package unnamed;

import java.util.List;
import java.util.function.BiPredicate;

/** Statistics of point lists. */
public final class PointStats {

	private PointStats() {
	}

	/**
	 * Writes the mean of the points into {@code centroid}; with {@code filter}, only of the points whose flag is 1.
	 * It stays 0 when no point counts.
	 */
	public static void computeCentroid(List<?> points, short[] filter, double[] centroid) {
		// Zeroed first, so a list with no extractor, or with no point that counts, leaves the
		// origin.
		centroid[0] = centroid[1] = centroid[2] = 0.0;
		// When CollectionUtil gives no predicate for this list, the centroid stays zero.
		final BiPredicate<Object, double[]> predicate = CollectionUtil.getPredicate(points);
		if (predicate == null) {
			return;
		}
		final double[] p = new double[3];
		int count = 0;
		for (int i = 0; i < points.size(); i++) {
			// predicate fills p and tells whether the element gave a point; filter, when present,
			// is indexed like points and must be at least as long.
			if (predicate.test(points.get(i), p) && (filter == null || filter[i] == 1)) {
				centroid[0] += p[0];
				centroid[1] += p[1];
				centroid[2] += p[2];
				count++;
			}
		}
		if (count > 0) {
			centroid[0] /= count;
			centroid[1] /= count;
			centroid[2] /= count;
		}
	}
}
