/*
 * Builds the bounding boxes of rectangle and circle elements, each laid out in a local frame,
 * alone or as a pair. Single boxes come from the frame's rectangle corners or outline points
 * through BoundingBox.of; pair methods build the first box and include the second. The filter and
 * exact arguments are accepted but never read.
 */
package unnamed;

import geometry.Point3f;

import java.util.List;

/** The boxes round the shapes of the box and disc elements, alone or in pairs. */
public final class BoundingFactory {

	private BoundingFactory() {
	}

	/** The box round {@code points}. */
	public static BoundingBox fromPoints(List<Point3f> points, Object filter) {
		return BoundingBox.of(points);
	}

	/** The box round the {@code width} x {@code height} rectangle about {@code frame}'s origin. */
	public static BoundingBox box(LocalFrame frame, double width, double height) {
		return BoundingBox.of(frame.rectangleCorners(0, 0, 0, width, height));
	}

	/** The box round the circle of {@code radius} about {@code frame}'s origin. */
	public static BoundingBox cylinder(LocalFrame frame, double radius) {
		// The box comes from the 32 points that FrameGeometry.outline returns, not from the exact
		// circle.
		return BoundingBox.of(List.of(FrameGeometry.outline(frame, radius, 32)));
	}

	/** The box round the rectangles of a pair of elements. */
	public static BoundingBox boxPair(LocalFrame frame, double width, double height, LocalFrame other, double otherWidth,
			double otherHeight, boolean exact) {
		final BoundingBox box = box(frame, width, height);
		// include skips an empty box, so an empty second element leaves the first box unchanged.
		box.include(box(other, otherWidth, otherHeight));
		return box;
	}

	/** The box round the circles of a pair of elements. */
	public static BoundingBox cylinderPair(LocalFrame frame, double radius, LocalFrame other, double otherRadius,
			boolean exact) {
		final BoundingBox box = cylinder(frame, radius);
		box.include(cylinder(other, otherRadius));
		return box;
	}
}
