/*
 * Static geometry for flat point sets: fitting an oriented rectangle around them and comparing two
 * pairs of sides.
 */
package unnamed;

import geometry.Point2d2;

import java.util.List;

/** Fits and comparisons of plane figures. */
public final class PlaneFigures {

	private PlaneFigures() {
	}

	/**
	 * Fits a rectangle to the points: its first axis along their largest spread ({@code fixedAxis}: along
	 * ({@code axisX}, {@code axisY}) instead), the second square on it. Each half-axis reaches the farthest point
	 * along it, widened by {@code margin}. The centre is the middle of that rectangle ({@code boxCenter}) or the
	 * mean of the points. Null for no points.
	 */
	public static Fit2D fit(List<Point2d2> points, boolean fixedAxis, double axisX, double axisY, double margin,
			boolean boxCenter) {
		if (points == null || points.isEmpty()) {
			return null;
		}
		double mx = 0, my = 0;
		for (Point2d2 p : points) {
			mx += p.x;
			my += p.y;
		}
		mx /= points.size();
		my /= points.size();
		double ux = axisX, uy = axisY;
		if (!fixedAxis) {
			double sxx = 0, sxy = 0, syy = 0;
			for (Point2d2 p : points) {
				sxx += (p.x - mx) * (p.x - mx);
				sxy += (p.x - mx) * (p.y - my);
				syy += (p.y - my) * (p.y - my);
			}
			// The angle of the points' largest spread is half of atan2(2·sxy, sxx − syy). For
			// (0,0) and (2,2), the mean is (1,1) and sxx = sxy = syy = 2. atan2(4, 0) = π/2, so
			// the angle is π/4 and the axis is (0.707, 0.707).
			final double angle = 0.5 * Math.atan2(2 * sxy, sxx - syy);
			ux = Math.cos(angle);
			uy = Math.sin(angle);
		}
		final double length = Math.hypot(ux, uy);
		// A computed axis always has length one, so this only catches a fixed axis of (0, 0).
		if (length == 0) {
			return null;
		}
		ux /= length;
		uy /= length;
		double minU = Double.POSITIVE_INFINITY, maxU = Double.NEGATIVE_INFINITY;
		double minV = Double.POSITIVE_INFINITY, maxV = Double.NEGATIVE_INFINITY;
		for (Point2d2 p : points) {
			// u is the distance along the axis and v the distance along the axis turned a quarter
			// turn anticlockwise, both measured from the mean.
			final double u = (p.x - mx) * ux + (p.y - my) * uy;
			final double v = -(p.x - mx) * uy + (p.y - my) * ux;
			minU = Math.min(minU, u);
			maxU = Math.max(maxU, u);
			minV = Math.min(minV, v);
			maxV = Math.max(maxV, v);
		}
		final Fit2D fit = new Fit2D();
		final double cu = boxCenter ? 0.5 * (minU + maxU) : 0;
		final double cv = boxCenter ? 0.5 * (minV + maxV) : 0;
		// Maps the centre offset (cu, cv) from axis coordinates back to x and y.
		fit.center.set(mx + cu * ux - cv * uy, my + cu * uy + cv * ux);
		// Taking the larger one-sided reach keeps every point inside. For u from -1 to 3: with
		// boxCenter, cu = 1 and the half-axis is 2; without it, cu = 0 and the half-axis is 3. The
		// margin is added after that.
		final double halfU = Math.max(maxU - cu, cu - minU) + margin;
		final double halfV = Math.max(maxV - cv, cv - minV) + margin;
		fit.firstAxis.set(halfU * ux, halfU * uy);
		fit.secondAxis.set(-halfV * uy, halfV * ux);
		return fit;
	}

	/** True when sides {@code a} and {@code b} are {@code width} and {@code height} (either way round) within {@code tolerance}. */
	public static boolean matchesSides(double width, double height, double a, double b, double tolerance) {
		// Width 2 and height 3 match a = 3, b = 2 through the swapped test.
		return Math.abs(width - a) <= tolerance && Math.abs(height - b) <= tolerance
				|| Math.abs(width - b) <= tolerance && Math.abs(height - a) <= tolerance;
	}
}
