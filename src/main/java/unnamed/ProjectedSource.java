/*
 * Passes DefaultSource a predicate built from the visitor and an optional filter. It takes its
 * transform from its projection view on every call.
 */
package unnamed;

import java.util.function.Predicate;

/** A source seen through a projection view, whose nodes a visitor chooses. */
public class ProjectedSource extends DefaultSource {

	private final ProjectionView view;
	private final double minDistance;
	private final ProjectionKind kind;

	public ProjectedSource(ProjectionView view, Predicate<SourceRef> filter, double maxDistance, double minDistance,
			Predicate<SourceRef> visitor, ProjectionKind kind) {
		// With a filter, filter.and(visitor) short-circuits, so the visitor runs only on refs the
		// filter accepts. A null filter leaves the visitor alone.
		super(new geometry.Point3(), filter == null ? visitor : filter.and(visitor), maxDistance);
		this.view = view;
		this.minDistance = minDistance;
		this.kind = kind;
	}

	public double getMinDistance() {
		return minDistance;
	}

	@Override
	public ProjectionKind getKind() {
		return kind;
	}

	@Override
	public geometry.Matrix4 getTransform() {
		// Asks the view each time, so the view's current transform is used.
		return view.getTransform();
	}
}
