/*
 * A SourceFilter for an eye-based projection at a fixed origin. It samples the whole sphere of
 * directions, 2π across and π up, at the given angular step. Its transform moves the origin to
 * zero, and node tests are handed to an optional inner filter.
 */
package unnamed;

import geometry.Point2d2;
import geometry.Vector3;

/** The rays of a camera pose: from its origin, all around, one ray for each step of the angle given. */
public class Tracer implements SourceFilter {

	private final Vector3 origin;
	private final SourceFilter filter;
	private final double step;

	/** Rays from {@code origin}, {@code step} radians apart; {@code filter}, when given, chooses the nodes. */
	public Tracer(Vector3 origin, SourceFilter filter, double step) {
		this.origin = origin;
		this.filter = filter;
		this.step = step;
	}

	/** The angles that the rays cover across and up: all around, and from pole to pole. */
	public Point2d2 getExtent() {
		return new Point2d2(2 * Math.PI, Math.PI);
	}

	public double getStep() {
		return step;
	}

	@Override
	public boolean test(SourceRef ref) {
		// A null inner filter accepts every source.
		return filter == null || filter.test(ref);
	}

	@Override
	public ProjectionKind getKind() {
		return ProjectionKind.EYE_BASED;
	}

	@Override
	public geometry.Matrix4 getTransform() {
		final geometry.Matrix4 m = new geometry.Matrix4();
		m.setIdentity();
		// A pure translation by the negated origin: origin (1, 2, 3) maps to (0, 0, 0), and no
		// rotation is applied.
		m.setTranslation(new Vector3(-origin.x, -origin.y, -origin.z));
		return m;
	}
}
