/*
 * Collects picked 3D points from tool input until it holds the number it needs, then reports the
 * direction from the first to the second; refresh empties it for a new pick.
 */
package unnamed;

import geometry.Point32;

import java.util.ArrayList;
import java.util.List;

/** A tool that takes two points picked in the 3D view; its result is the direction from the first to the second. */
public class PointSelectionContext implements SelectionContext {

	protected final List<Point32> points = new ArrayList<>();
	private final int needed;

	public PointSelectionContext() {
		// Two points by default; a subclass may ask for more through the protected constructor.
		this(2);
	}

	protected PointSelectionContext(int needed) {
		this.needed = needed;
	}

	@Override
	public void handleInput(ToolInput input) {
		// Only pick events that have a location count, and picks after completion are ignored, so
		// the list never grows past needed.
		if (input instanceof PickEvent pick && pick.getLocation() != null && !isComplete()) {
			points.add(pick.getLocation());
		}
	}

	@Override
	public boolean isComplete() {
		return points.size() >= needed;
	}

	@Override
	public int pointCount() {
		return points.size();
	}

	public Point32 pointAt(int index) {
		return points.get(index);
	}

	@Override
	public Object getResult() {
		// Only the first two points are used, even when needed is larger; the result is null until
		// the pick is complete.
		return isComplete() ? VectorMath.direction(points.get(0), points.get(1)) : null;
	}

	@Override
	public void refresh() {
		points.clear();
	}

	@Override
	public boolean accepts(Object selection) {
		return selection instanceof Point32;
	}

	@Override
	public SelectedItem getSelection() {
		return null;
	}
}
