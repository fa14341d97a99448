/*
 * Base of drawing tools whose shape is fixed by clicks. moveTo records points until getPointCount
 * is reached, setPoint tracks the hover point for the live preview, and draw renders the shape
 * from the first point to the second point or, before that, to the hover point. The colour and
 * line width are taken from the host when the tool is made.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A shape set by clicks on the image: each click fixes its next point, and until the last one the mouse's
 * position stands in for it. A click on a finished shape starts another of its kind there.
 */
abstract class PointTool extends Tool {

	protected final List<Point2D> points = new ArrayList<>();
	protected Point2D hover;
	protected final int lineWidth;
	protected final Color color;

	PointTool(ScreenshotDialog host) {
		super(host);
		this.lineWidth = host.getLineWidth();
		this.color = host.getFirstColor();
	}

	/** How many points the shape has. */
	int getPointCount() {
		// A subclass may return more; isComplete, and through it moveTo, follow this count.
		return 2;
	}

	/** The mouse is at {@code point} of the image. */
	void setPoint(Point2D point) {
		hover = point;
	}

	/** A click at {@code point} of the image. */
	void moveTo(Point2D point) {
		if (isComplete()) {
			((PointTool) host.selectTool(getShape())).moveTo(point);
			return;
		}
		points.add(point);
	}

	@Override
	boolean isComplete() {
		return points.size() >= getPointCount();
	}

	@Override
	Point2D getAnchor() {
		return points.isEmpty() ? new Point2D.Double() : points.get(0);
	}

	/** The shape from {@code from} to {@code to}, in the image's pixels. */
	abstract Shape shape(Point2D from, Point2D to);

	@Override
	void draw(Graphics g, AffineTransform transform, boolean selected) {
		if (points.isEmpty()) {
			return;
		}
		// Only the first two points shape the drawing; with one point the hover point stands in,
		// and with no hover point nothing is drawn.
		final Point2D end = points.size() > 1 ? points.get(1) : hover;
		if (end == null) {
			return;
		}
		// Works on a copy of the graphics, so the transform, stroke and hints do not carry over to
		// the caller; dispose releases the copy.
		final Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The transform maps image pixels to the screen, so the line width is scaled with it.
		g2.transform(transform);
		g2.setColor(color);
		g2.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2.draw(shape(points.get(0), end));
		if (selected) {
			g2.setStroke(new BasicStroke(1));
			for (Point2D p : points) {
				// Handles are 6-pixel squares centred on each point, given in image pixels, so
				// they scale with the transform too.
				g2.drawRect((int) p.getX() - 3, (int) p.getY() - 3, 6, 6);
			}
		}
		g2.dispose();
	}
}
