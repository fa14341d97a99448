/*
 * Carries one outcome of matching. From MatUtils it holds a pose and the number of ratio-passing
 * features; from ImageUtil.match it holds a count and an agreement ratio, with the pose null. The
 * id stays -1 until setIndex records the matched reference level. isValid tests feature results
 * against a count and an error, isAcceptable tests depth comparisons against a count and a ratio,
 * and compose averages two pose estimates.
 */
package app.calibration;

import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Vector3d;

import geometry.Matrix4;
import unnamed.MatrixMath;

/**
 * What a match found: the id of the reference it matched (or of the frame it stands for), how many features
 * or pixels agreed, the share of them that agreed, and the pose it gives.
 */
public class MatchResult {

	private final Matrix4 pose;
	/**
	 * -1 marks a result that has no reference assigned.
	 */
	private int id = -1;
	private int count;
	private double ratio;
	/**
	 * Stays 0 until setError, so before then isValid passes any maxError that is not negative.
	 */
	private double error;

	public MatchResult(Matrix4 pose) {
		this.pose = pose;
	}

	/** A comparison without a pose: {@code count} items compared, {@code ratio} of them agreeing. */
	public MatchResult(int count, double ratio) {
		// The pose is null here, so toMatrix gives null and such a result cannot go through
		// MatUtils' pose helpers.
		this(null);
		this.count = count;
		this.ratio = ratio;
	}

	public int getId() {
		return id;
	}

	public void setIndex(int id) {
		this.id = id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setError(double error) {
		this.error = error;
	}

	/** At least {@code minCount} matches, and an error of at most {@code maxError} (any error when negative). */
	public boolean isValid(int minCount, double maxError) {
		return count >= minCount && (maxError < 0 || error <= maxError);
	}

	/** At least {@code minCount} items compared, and at least {@code minRatio} of them agreeing. */
	public boolean isAcceptable(int minCount, double minRatio) {
		return count >= minCount && ratio >= minRatio;
	}

	public String getSummary() {
		// Example: count 200 and ratio 0.873 print "200 compared, 87.3% agree".
		return String.format("%d compared, %.1f%% agree", count, 100 * ratio);
	}

	public Matrix4 toMatrix() {
		return pose;
	}

	public String toText() {
		return MatrixMath.toText(pose);
	}

	/** The mean of two estimates of one transform: rotations halfway between, translations and scales averaged. */
	public static Matrix4 compose(Matrix4 a, Matrix4 b) {
		final Quat4d qa = new Quat4d();
		final Quat4d qb = new Quat4d();
		a.get(qa);
		b.get(qb);
		// Interpolating at 0.5 gives the rotation midway between the two, the rotational
		// counterpart of averaging the translations below.
		qa.interpolate(qb, 0.5);
		final Vector3d ta = new Vector3d();
		final Vector3d tb = new Vector3d();
		a.get(ta);
		b.get(tb);
		ta.interpolate(tb, 0.5);
		final Matrix4 mean = new Matrix4();
		mean.set(qa, ta, (a.getScale() + b.getScale()) / 2);
		return mean;
	}
}
