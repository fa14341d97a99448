/*
 * Refits the points of a line one at a time. Around each point it collects the points in a slab
 * across the line, projects them into the frame's plane, fits a ring and moves the point to the
 * ring's centre. The moved points are written back to the line in one call at the end.
 */
package unnamed;

import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import selection.SelectionItem;

/** Fits a line of cylinder pieces to the points: each of its points is moved onto the axis of the ring fitted there. */
public final class ShapeFitter {

	private ShapeFitter() {
	}

	/**
	 * Moves each point of {@code line} (its two ends too with {@code fitEnds}) to the centre of the ring fitted to the
	 * points of {@code context}'s layouts in a slab about it, square on the line; with {@code fitRadius} the line takes
	 * the rings' mean radius, with {@code update} it is rebuilt. The number of points moved, or -1 when none is.
	 */
	public static int fit(ShapeContext context, CountedScanResult line, List<SelectionNode> nodes, boolean restricted, int limit,
			Map<PointVisitor, PointVisitor> substitutes, boolean fitEnds, boolean fitRadius, boolean update, String tab) {
		final List<Point3f> points = line.getPoints(true);
		final double radius = line.getRadius(false);
		final List<Point32> moved = new ArrayList<>();
		double radii = 0;
		int fitted = 0;
		for (int i = 0; i < points.size(); i++) {
			final Point32 p = new Point32(points.get(i));
			// Every point is copied, even a skipped one, so the list keeps the line's length and
			// order.
			moved.add(p);
			if (context.isStopped() || !fitEnds && (i == 0 || i == points.size() - 1)) {
				continue;
			}
			// Neighbours are clamped to the list, so for i = 0 the direction is points[1] -
			// points[0].
			final Point3f a = points.get(Math.max(0, i - 1));
			final Point3f b = points.get(Math.min(points.size() - 1, i + 1));
			final LocalFrame frame = new LocalFrame();
			frame.setOrigin(p);
			frame.setOrientation(new Vector3(b.x - a.x, b.y - a.y, b.z - a.z), true);
			final ScoredScanResult slab = new ScoredScanResult(null, line.getAccount());
			// The slab runs from radius/2 behind the point to radius/2 ahead along frame.normal();
			// for radius 0.5 that is -0.25 to +0.25.
			slab.setAxis(VectorMath.offset(new Point32(p), frame.normal(), -radius / 2),
					VectorMath.offset(new Point32(p), frame.normal(), radius / 2), 2 * radius);
			final List<Cell> cells = Tracker.collect(List.of(new SelectionItem(slab)), context.layouts(), nodes, line.getAccount(),
					restricted, limit, null, 0, CellBuilder::new, substitutes, Geometry.cellSize(radius), 1);
			final List<SamplePoint> ring = new ArrayList<>();
			final List<Integer> indices = new ArrayList<>();
			for (Cell cell : cells) {
				ring.add(new SamplePoint(frame.planeX(cell.center()), frame.planeY(cell.center())));
				indices.add(indices.size());
			}
			final RingSolver solver = RingSolver.solve(frame, radius, radius, ring, indices, Geometry.layerDepth(radius), radius,
					null, tab, true, null, Geometry.cellSize(radius), Geometry.upperLimit(radius), Geometry.lowerLimit(radius),
					AppSettings.ringSegments);
			// A null solver leaves the point in place and out of the fitted count and the mean
			// radius.
			if (solver != null) {
				p.set(solver.pointAt(0, 0).center());
				radii += solver.radius();
				fitted++;
			}
		}
		if (fitted == 0) {
			return -1;
		}
		// The mean radius is radii / fitted, so rings of 1.0 and 1.2 give 1.1.
		line.setPoints(moved, fitRadius ? (float) (radii / fitted) : (float) radius);
		if (update) {
			line.initialize();
		}
		return fitted;
	}
}
