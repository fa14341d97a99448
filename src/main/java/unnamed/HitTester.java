/*
 * Measures in screen pixels how near the pointer lies to scene points and segments, projecting
 * each one through the view's toScreen. nearestVertex scans a point list with the point distance
 * and keeps the smallest finite result. findHandle and vertexAt reduce that result to an index, or
 * -1. edgeAt scans consecutive point pairs, wrapping the last point to the first, with the segment
 * distance. A point the view cannot project counts as infinitely far, so it is never picked.
 */
package unnamed;

import geometry.Point2d2;
import geometry.Point32;

import java.util.List;

import javafx.util.Pair;

/** Finds what lies under the pointer in a view: points and edges of the scene, by their pixels. */
public final class HitTester {

	private HitTester() {
	}

	/** The pixel distance of scene point (x, y, z) from pixel (px, py); infinite beyond {@code tolerance} pixels. */
	public static double screenDistance(int px, int py, double x, double y, double z, Spatial view, double tolerance) {
		final Point2d2 pixel = view.toScreen(new Point32(x, y, z));
		// toScreen gives null for a point it cannot place on screen; returning infinity keeps such
		// a point out of every comparison.
		if (pixel == null) {
			return Double.POSITIVE_INFINITY;
		}
		final double distance = Math.hypot(pixel.x - px, pixel.y - py);
		// Example: a point 3 pixels off with tolerance 5 gives 3, while a point 6 pixels off gives
		// infinity, which callers treat as a miss.
		return distance <= tolerance ? distance : Double.POSITIVE_INFINITY;
	}

	/** The pixel distance of {@code pixel} from the segment of scene points {@code segment} as the view shows it. */
	public static double screenDistance(Point2d2 pixel, Point32[] segment, geometry.Matrix4 projection, Spatial view) {
		final Point2d2 a = view.toScreen(segment[0]);
		final Point2d2 b = view.toScreen(segment[1]);
		if (a == null || b == null) {
			return Double.POSITIVE_INFINITY;
		}
		// Measures to the nearest point of the projected segment, ends included, so a pixel beyond
		// an end is measured to that end.
		return java.awt.geom.Line2D.ptSegDist(a.x, a.y, b.x, b.y, pixel.x, pixel.y);
	}

	/** The index of the point nearest to pixel (x, y) and its pixel distance, if it lies within {@code tolerance}. */
	public static Pair<Integer, Double> nearestVertex(int x, int y, List<? extends geometry.Coordinate3> points, Object filter, Spatial view,
			double tolerance) {
		Pair<Integer, Double> best = null;
		for (int i = 0; points != null && i < points.size(); i++) {
			final geometry.Coordinate3 p = points.get(i);
			final double distance = screenDistance(x, y, p.getXValue(), p.getYValue(), p.getZValue(), view, tolerance);
			// Only a strictly smaller distance replaces the best, so among equal distances the
			// lowest index is kept.
			if (distance != Double.POSITIVE_INFINITY && (best == null || distance < best.getValue())) {
				best = new Pair<>(i, distance);
			}
		}
		return best;
	}

	/** The index of the point nearest to pixel (x, y) within {@code tolerance} pixels, or -1. */
	public static int findHandle(int x, int y, List<Point32> points, Object filter, Spatial view, double tolerance) {
		final Pair<Integer, Double> nearest = nearestVertex(x, y, points, filter, view, tolerance);
		return nearest == null ? -1 : nearest.getKey();
	}

	public static int vertexAt(int x, int y, List<Point32> points, Object filter, boolean closed, Spatial view,
			double tolerance) {
		return findHandle(x, y, points, filter, view, tolerance);
	}

	/** The index of the edge (from point i to the next, the last closing the ring) within {@code tolerance} pixels, or -1. */
	public static int edgeAt(int x, int y, List<Point32> points, Object filter, Spatial view, double tolerance) {
		int best = -1;
		// Starting at the tolerance makes it the cut-off. Because the test is <=, a later edge at
		// an equal distance replaces an earlier one, so ties go to the highest index.
		double bestDistance = tolerance;
		final Point2d2 pixel = new Point2d2(x, y);
		for (int i = 0; points != null && i < points.size(); i++) {
			final double distance = screenDistance(pixel,
					new Point32[] { points.get(i), points.get((i + 1) % points.size()) }, null, view);
			if (distance <= bestDistance) {
				bestDistance = distance;
				best = i;
			}
		}
		return best;
	}
}
