/*
 * Mutable state shared by the steps of a shape search. Callers fill the public fields and call
 * setOrigin and setPoints before a run; the search reads layouts(), the hint accessors and
 * isStopped.
 */
package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The state of one shape detection run: the run it serves, its seed point, the points it searches (as a point-cloud
 * layout), its radius constraint, the hints of the shape's axis and ends, the shape to fit again (null: a new one)
 * and what it does with the shape found. The projects of a scene share its frame, so a hint given in one project is
 * the same point in another.
 */
public class ShapeContext extends ProgressMonitor {

	public final DetectContext source;
	public final ShapeParams params = new ShapeParams();
	public Path outputDir;
	public ScoredScanResult pendingResult;
	public ScoredScanResult target;
	public boolean enabled;
	public boolean traceEnds;
	public boolean splitResult;
	public Vector3 axisHint;
	public Account axisHintPlane;
	public Point32 startHint;
	public Point32 endHint;
	public Account startOption;
	public Account endOption;
	private Point32 origin;
	private final List<AbstractLayout> layouts = new ArrayList<>();

	public ShapeContext(DetectContext source, boolean constrained, double innerRatio, double outerRatio) {
		this.source = source;
		params.configure(constrained, innerRatio, outerRatio);
	}

	/** The seed point, picked in {@code plane}. */
	public void setOrigin(Point32 origin, Account plane) {
		// Stores a copy, so the caller can go on changing its own point without moving the seed. A
		// null point clears the seed.
		this.origin = origin != null ? new Point32(origin) : null;
	}

	/** The points searched. */
	public void setPoints(List<Cell> points) {
		layouts.clear();
		// Replaces rather than adds: after each call the list holds exactly one point layout,
		// built with the source's plane, or with null when there is no source.
		layouts.add(new PointLayout(points, source != null ? source.plane : null));
	}

	public List<AbstractLayout> layouts() {
		return layouts;
	}

	@Override
	public boolean isStopped() {
		// enabled starts false, so a run stops at once unless a caller sets it first, even when
		// there is no source.
		return !enabled || source != null && source.isCancelled();
	}

	/** The seed point in {@code plane}, or null. */
	public Point32 hint(Account plane) {
		// Returns a new copy on each call, so callers can change the result without altering the
		// stored point.
		return origin != null ? new Point32(origin) : null;
	}

	/** The hinted first end of the shape in {@code plane}, or null. */
	public Point32 firstEnd(Account plane) {
		return startHint != null ? new Point32(startHint) : null;
	}

	public Point32 secondEnd(Account plane) {
		return endHint != null ? new Point32(endHint) : null;
	}
}
