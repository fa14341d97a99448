/*
 * Draws an annotation arrow as one open path: a straight shaft from the first point to the second,
 * then two barbs that meet at the second point.
 */
package unnamed;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/** An arrow from the first click to the second, its head at the second. */
class ArrowTool extends PointTool {

	ArrowTool(ScreenshotDialog host) {
		super(host);
	}

	@Override
	AnnotationShape getShape() {
		return AnnotationShape.ARROWS;
	}

	@Override
	Shape shape(Point2D from, Point2D to) {
		final double angle = Math.atan2(to.getY() - from.getY(), to.getX() - from.getX());
		// The barb length grows with the stroke: a line width of 2 gives 4 * 2 + 8 = 16.
		final double head = 4.0 * lineWidth + 8;
		final Path2D.Double path = new Path2D.Double();
		path.moveTo(from.getX(), from.getY());
		path.lineTo(to.getX(), to.getY());
		// Each barb runs back from the tip at PI/6 (30 degrees) on either side of the shaft
		// direction, and moveTo starts it without joining it to the shaft.
		path.moveTo(to.getX() - head * Math.cos(angle - Math.PI / 6), to.getY() - head * Math.sin(angle - Math.PI / 6));
		path.lineTo(to.getX(), to.getY());
		path.lineTo(to.getX() - head * Math.cos(angle + Math.PI / 6), to.getY() - head * Math.sin(angle + Math.PI / 6));
		return path;
	}
}
