/*
 * Computes the centroid of the points, the sums of the x and y spread around it, and the
 * principal-axis angle. It then projects every point onto that axis and onto its perpendicular,
 * giving two segments through the centroid. Points are read as Tuple3, and only their x and y are
 * used.
 */
package unnamed;

import geometry.CentroidPoint;
import geometry.Point2d2;
import geometry.Tuple3;

import java.util.List;

/** The outline of points in a plane: their centroid and the ends of their major and minor axes. */
public class Outline {

	private final CentroidPoint centroid;
	private final Point2d2[] major;
	private final Point2d2[] minor;

	public Outline(List<?> points) {
		double cx = 0, cy = 0;
		for (Object o : points) {
			cx += ((Tuple3) o).getXValue();
			cy += ((Tuple3) o).getYValue();
		}
		cx /= points.size();
		cy /= points.size();
		double sxx = 0, sxy = 0, syy = 0;
		for (Object o : points) {
			final double dx = ((Tuple3) o).getXValue() - cx, dy = ((Tuple3) o).getYValue() - cy;
			sxx += dx * dx;
			sxy += dx * dy;
			syy += dy * dy;
		}
		// The centroid must be set before extent runs, because extent reads it.
		centroid = new CentroidPoint(cx, cy);
		// Half of atan2(2·sxy, sxx−syy) is the angle of greatest spread. The points (0,0), (1,1)
		// and (2,2) give sxx=syy=sxy=2, so the angle is π/4.
		final double angle = 0.5 * Math.atan2(2 * sxy, sxx - syy);
		major = extent(points, Math.cos(angle), Math.sin(angle));
		// The minor direction is the major one turned by 90 degrees.
		minor = extent(points, -Math.sin(angle), Math.cos(angle));
	}

	/** The points on the line through the centroid along (dx, dy) at the least and the greatest reach of the points. */
	private Point2d2[] extent(List<?> points, double dx, double dy) {
		// Starting at 0 keeps the centroid inside each segment, since min ≤ 0 ≤ max.
		double min = 0, max = 0;
		for (Object o : points) {
			// t is the signed distance along the direction, which has unit length for both
			// callers.
			final double t = (((Tuple3) o).getXValue() - centroid.x) * dx + (((Tuple3) o).getYValue() - centroid.y) * dy;
			min = Math.min(min, t);
			max = Math.max(max, t);
		}
		return new Point2d2[] { new Point2d2(centroid.x + min * dx, centroid.y + min * dy),
				new Point2d2(centroid.x + max * dx, centroid.y + max * dy) };
	}

	public CentroidPoint centroid() {
		return centroid;
	}

	public Point2d2 majorStart() {
		return major[0];
	}

	public Point2d2 majorEnd() {
		return major[1];
	}

	public Point2d2 minorStart() {
		return minor[0];
	}

	public Point2d2 minorEnd() {
		return minor[1];
	}
}
