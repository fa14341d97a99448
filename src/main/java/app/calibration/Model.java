/*
 * The result of MatUtils.ransac: the consensus set's mean distance from its centre, infinite when
 * it is too small, and the ids that agree.
 */
package app.calibration;

import java.util.Set;

/** A consensus of RANSAC: the ids of the results that agree, and their error. */
public class Model {

	public final double error;

	public final Set<Integer> inliers;

	public Model(double error, Set<Integer> inliers) {
		this.error = error;
		this.inliers = inliers;
	}
}
