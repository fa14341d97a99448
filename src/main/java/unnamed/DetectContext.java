/*
 * A mutable bag of a detection run's inputs held in public fields that the caller sets, plus a
 * cancel flag in an AtomicBoolean, so one thread can cancel while the run's thread polls
 * isCancelled.
 */
package unnamed;

import geometry.Point32;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * What a shape detection run is asked: the points it searches, the seed point picked on the shape and the project
 * it is picked in, whether only the points of its nodes count and how many cells it takes at most (0: all), where
 * it writes its images (null: nowhere), its options, the group it adds the shape to, the shape's label; and whether
 * it is cancelled.
 */
public class DetectContext {

	public List<Cell> points;
	public Point32 origin;
	public Account plane;
	public boolean restricted;
	public int limit;
	public Path outputDir;
	public Object options;
	public DocumentNode bounds;
	public String label;
	/**
	 * Nothing here clears it, so a cancelled context stays cancelled.
	 */
	private final AtomicBoolean cancelled = new AtomicBoolean();

	/**
	 * restricted, limit, outputDir, bounds and label are not taken here; they stay false, 0, null,
	 * null and null until set.
	 */
	public DetectContext(List<Cell> points, Point32 origin, Account plane, Object options) {
		this.points = points;
		this.origin = origin;
		this.plane = plane;
		this.options = options;
	}

	public boolean isCancelled() {
		return cancelled.get();
	}

	public void cancel() {
		cancelled.set(true);
	}
}
