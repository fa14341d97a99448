/*
 * Fits a circle to 2-D points by linear least squares, then fits again to the points near the
 * first circle, and accepts the result only if its centre, radius and angular spread pass limits.
 * solve drives the work and fitCircle does the algebra. The resulting immutable object maps
 * offsets from the centre back to scene points through its frame.
 */
package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import Jama.Matrix;

/** The circle fitted to points in the plane of a frame: its centre, its radius and the points that lie on it. */
public class RingSolver {

	private final LocalFrame frame;
	private final double cx;
	private final double cy;
	private final double radius;
	private final List<Integer> inliers;

	private RingSolver(LocalFrame frame, double cx, double cy, double radius, List<Integer> inliers) {
		this.frame = new LocalFrame(frame);
		this.cx = cx;
		this.cy = cy;
		this.radius = radius;
		this.inliers = inliers;
	}

	/**
	 * Fits a circle to {@code ring} (points in the plane of {@code frame}, numbered by {@code indices}), then again to
	 * those within the band {@code tolerance} (at least half a cell) of it. Null when the centre lies farther than
	 * {@code maxX}, {@code maxY} off the frame's origin, the radius is outside {@code lower} to {@code upper}, or the
	 * points on it cover less than half of the ring's {@code segments} sectors.
	 */
	public static RingSolver solve(LocalFrame frame, double maxX, double maxY, List<SamplePoint> ring, List<Integer> indices,
			double tolerance, double expectedRadius, Path outDir, String label, boolean exactAngle, Object options,
			double cellSize, double upper, double lower, int segments) {
		double[] circle = fitCircle(ring);
		if (circle == null) {
			return null;
		}
		// The band is never narrower than half a cell: with tolerance 0.1 and cellSize 0.5 it is
		// 0.25.
		final double band = Math.max(tolerance, cellSize / 2);
		final List<SamplePoint> near = new ArrayList<>();
		for (SamplePoint p : ring) {
			// A point's distance from the circle is |distance to centre - radius|; a point 5.2
			// from the centre of a radius-5 circle is 0.2 off.
			if (Math.abs(Math.hypot(p.x - circle[0], p.y - circle[1]) - circle[2]) <= band) {
				near.add(p);
			}
		}
		// The second fit uses only the near points, which drops outliers that pulled the first
		// fit; fewer than three near points give no circle.
		circle = near.size() >= 3 ? fitCircle(near) : null;
		// Centre limits are in the frame's plane coordinates, so they bound the offset from the
		// frame's origin along each plane axis.
		if (circle == null || Math.abs(circle[0]) > maxX || Math.abs(circle[1]) > maxY || circle[2] > upper || circle[2] < lower) {
			return null;
		}
		final List<Integer> inliers = new ArrayList<>();
		// Zero or negative segments still give one sector, so the array never has length zero.
		final boolean[] sectors = new boolean[Math.max(segments, 1)];
		// Inliers are tested against the refitted circle over all ring points, not just the near
		// set, and are recorded by the caller's numbers from indices, which must be as long as
		// ring.
		for (int i = 0; i < ring.size(); i++) {
			final SamplePoint p = ring.get(i);
			if (Math.abs(Math.hypot(p.x - circle[0], p.y - circle[1]) - circle[2]) <= band) {
				inliers.add(indices.get(i));
				// atan2 gives -π to π, and adding π shifts the range to 0 to 2π so the angle maps
				// to a sector index.
				final double angle = Math.atan2(p.y - circle[1], p.x - circle[0]) + Math.PI;
				// With 8 sectors, an angle of π lands in sector 4; an angle of exactly 2π would
				// give 8, so it is clamped to the last sector.
				sectors[Math.min(sectors.length - 1, (int) (angle / (2 * Math.PI) * sectors.length))] = true;
			}
		}
		int covered = 0;
		for (boolean sector : sectors) {
			covered += sector ? 1 : 0;
		}
		// At least half the sectors must hold an inlier: 3 of 8 fails and 4 passes, so points
		// bunched on a short arc are rejected.
		if (2 * covered < sectors.length || inliers.size() < 3) {
			return null;
		}
		return new RingSolver(frame, circle[0], circle[1], circle[2], inliers);
	}

	/** The circle (centre x, y and radius) that fits the points best by its algebraic distance; null when they are on a line. */
	private static double[] fitCircle(List<SamplePoint> points) {
		if (points.size() < 3) {
			return null;
		}
		// Each row encodes x² + y² + D x + E y + F = 0 as [x y 1]·[D E F] = -(x² + y²), a linear
		// least-squares system in D, E and F.
		final Matrix a = new Matrix(points.size(), 3);
		final Matrix b = new Matrix(points.size(), 1);
		for (int i = 0; i < points.size(); i++) {
			final SamplePoint p = points.get(i);
			a.set(i, 0, p.x);
			a.set(i, 1, p.y);
			a.set(i, 2, 1);
			b.set(i, 0, -(p.x * p.x + p.y * p.y));
		}
		// Normal equations AᵀA s = Aᵀb; a near-zero determinant means collinear or repeated points
		// and no unique solution.
		final Matrix normal = a.transpose().times(a);
		if (Math.abs(normal.det()) < 1e-18) {
			return null;
		}
		final Matrix s = normal.solve(a.transpose().times(b));
		// The centre is (-D/2, -E/2) and r² = cx² + cy² - F; for example D = -4, E = 0, F = -5
		// gives centre (2, 0) and r² = 4 + 5 = 9, so r = 3.
		final double cx = -s.get(0, 0) / 2, cy = -s.get(1, 0) / 2;
		final double r2 = cx * cx + cy * cy - s.get(2, 0);
		// A non-positive r² is not a real circle, so null.
		return r2 > 0 ? new double[] { cx, cy, Math.sqrt(r2) } : null;
	}

	/** The scene point at (u, v) from the ring's centre in the frame's plane. */
	public ContourPoint pointAt(double u, double v) {
		// The offsets are added to the centre in plane coordinates, and the point is lifted to the
		// world at the frame's height 0.
		return new ContourPoint(frame.toWorldPoint(cx + u, cy + v, 0));
	}

	public double radius() {
		return radius;
	}

	/** The numbers of the points that lie on the ring. */
	public List<Integer> inliers() {
		return inliers;
	}
}
