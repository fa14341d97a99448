/*
 * find walks every scene element and gathers its candidate points according to the flags and the
 * target names. It keeps the single closest candidate within the radius as a new SnapResult.
 */
package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.util.List;

/** What a point snaps to: the nearest point of a scene item, its distance and the item's orientation there. */
public class SnapResult {

	public Point32 point;
	public double distance;
	public Vector3 orientation;

	/**
	 * The nearest point of the scene's items to {@code point} within {@code radius} (the kinds of point in
	 * {@code targets}: their vertices and centres), with the normal of the item's frame; null when none is near.
	 */
	public static SnapResult find(Point32 point, Account account, double radius, List<String> targets, int levels,
			Object filter, boolean strict, int mode, boolean vertices, boolean centers) {
		SnapResult best = null;
		for (SceneElement element : AppConstants.getElements()) {
			final List<Point32> candidates = new java.util.ArrayList<>();
			// A kind of point counts only when its flag is on and targets also names it.
			if (vertices && targets.contains("vertex")) {
				candidates.addAll(element.getPoints(point));
			}
			if (centers && targets.contains("center") && element.getCenter() != null) {
				candidates.add(new Point32(element.getCenter()));
			}
			for (Point32 candidate : candidates) {
				final double distance = candidate.distance(point);
				// Strict less-than keeps the first of equally near candidates, while a candidate
				// exactly at the radius still counts. With radius 5, distances 6, 3 and 3 give the
				// first point at 3.
				if (distance <= radius && (best == null || distance < best.distance)) {
					best = new SnapResult();
					best.point = candidate;
					best.distance = distance;
					// An element without a frame gives a null orientation.
					best.orientation = element.getFrame() == null ? null : element.getFrame().normal();
				}
			}
		}
		return best;
	}
}
