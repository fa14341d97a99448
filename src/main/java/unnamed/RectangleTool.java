/*
 * Makes rectangle annotations from two drag points.
 */
package unnamed;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** A rectangle between two corners. */
class RectangleTool extends PointTool {

	RectangleTool(ScreenshotDialog host) {
		super(host);
	}

	@Override
	AnnotationShape getShape() {
		return AnnotationShape.RECTANGLES;
	}

	@Override
	Shape shape(Point2D from, Point2D to) {
		final Rectangle2D.Double rect = new Rectangle2D.Double(from.getX(), from.getY(), 0, 0);
		// Growing an empty rectangle at from to include to works for any drag direction: (10, 20)
		// to (4, 30) gives x 4, y 20, 6 wide and 10 high.
		rect.add(to);
		return rect;
	}
}
