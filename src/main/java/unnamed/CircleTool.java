/*
 * Supplies the point tool's circle annotation, built from the two points that a drag gives.
 */
package unnamed;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/** A circle about the first click, through the second. */
class CircleTool extends PointTool {

	CircleTool(ScreenshotDialog host) {
		super(host);
	}

	@Override
	AnnotationShape getShape() {
		return AnnotationShape.CIRCLES;
	}

	@Override
	Shape shape(Point2D from, Point2D to) {
		final double r = from.distance(to);
		// From (10,10) to (13,14), r is 5, so the bounding box starts at (5,5) and is 10 wide and
		// 10 high.
		return new Ellipse2D.Double(from.getX() - r, from.getY() - r, 2 * r, 2 * r);
	}
}
