/*
 * Tests scene geometry against a screen rectangle by projecting points through the view. A polygon
 * counts if any projected vertex lies in the rectangle, or any edge crosses it, or, for closed
 * shapes, the rectangle's centre lies inside the polygon.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.util.List;

import geometry.Point2d2;
import geometry.Point32;

/** A rectangle drawn over a view to select items: which scene points, lines and polygons show in it. */
public class SelectionArea {

	private final Rectangle rectangle;
	private final Spatial view;

	public SelectionArea(Rectangle rectangle, Spatial view) {
		this.rectangle = rectangle;
		this.view = view;
	}

	/** Whether the polygon (or line, when not {@code closed}) of scene points shows in the rectangle. */
	public boolean intersectsPolygon(List<Point32> points, boolean closed) {
		// Null or empty input never intersects.
		if (points == null || points.isEmpty()) {
			return false;
		}
		final Path2D.Double shape = new Path2D.Double();
		for (int i = 0; i < points.size(); i++) {
			final Point2d2 p = view.toScreen(points.get(i));
			// Returns early on the first vertex inside; the path is only complete if the loop
			// finishes.
			if (rectangle.contains(p.x, p.y)) {
				return true;
			}
			if (i == 0) {
				shape.moveTo(p.x, p.y);
			} else {
				shape.lineTo(p.x, p.y);
			}
		}
		// Edges run from i to i+1. For a closed shape with more than two points, one extra step
		// joins the last point to the first through the modulo. Example: 4 closed points give
		// edges 0-1, 1-2, 2-3 and 3-0; open, only the first three.
		for (int i = 0; i + 1 < points.size() || closed && i < points.size() && points.size() > 2; i++) {
			if (intersectsSegment(points.get(i), points.get((i + 1) % points.size()))) {
				return true;
			}
		}
		if (closed) {
			shape.closePath();
			// The centre test catches a rectangle lying wholly inside the polygon, where no vertex
			// or edge touches it.
			return shape.contains(rectangle.getCenterX(), rectangle.getCenterY());
		}
		return false;
	}

	/** Whether the line between the scene points {@code a} and {@code b} shows in the rectangle. */
	public boolean intersectsSegment(Point32 a, Point32 b) {
		final Point2d2 p = view.toScreen(a);
		final Point2d2 q = view.toScreen(b);
		// Line2D.intersects is true when the segment crosses the rectangle or lies inside it.
		return new Line2D.Double(p.x, p.y, q.x, q.y).intersects(rectangle);
	}
}
