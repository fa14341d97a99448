/*
 * Base of an annotator shape. Subclasses supply drawing through a pixel-to-drawing transform, a
 * completeness test, the resulting AnnotationShape and an anchor point. The defaults give a
 * crosshair cursor, allow selection only once the shape is complete, always allow activation, and
 * leave the activate and refresh hooks empty. Every tool keeps the ScreenshotDialog host it was
 * built with.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * A shape drawn on a screenshot in the annotator: made with the annotator's current colours and sizes,
 * its points in the image's pixels.
 */
abstract class Tool {

	protected final ScreenshotDialog host;

	Tool(ScreenshotDialog host) {
		this.host = host;
	}

	/** Draws the shape through {@code transform} (the image's pixels to the drawing's); a selected one with its handles. */
	abstract void draw(Graphics g, AffineTransform transform, boolean selected);

	/** True once the shape has all its points. */
	abstract boolean isComplete();

	/**
	 * The shape's finished form as an AnnotationShape.
	 */
	abstract AnnotationShape getShape();

	/** The point the shape is anchored at. */
	abstract Point2D getAnchor();

	int getCursorType() {
		return Cursor.CROSSHAIR_CURSOR;
	}

	/** A finished shape can be selected. */
	boolean canSelect() {
		return isComplete();
	}

	boolean canActivate() {
		return true;
	}

	/** The shape becomes the one the annotator edits. */
	void activate() {
	}

	/** Called when the mouse moved over the image. */
	void refresh() {
	}
}
