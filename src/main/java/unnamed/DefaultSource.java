/*
 * A source filter seen from a fixed eye point: it keeps every reference the optional predicate
 * lets through and gives a transform that moves the eye to the origin.
 */
package unnamed;

import java.util.function.Predicate;

import geometry.Point3;

/** A source that sees every node from the eye, up to a distance. */
public class DefaultSource implements SourceFilter {

	private final Point3 eye;
	private final Predicate<SourceRef> filter;
	private final double maxDistance;

	/** {@code filter}, when given, chooses the nodes; {@code maxDistance} bounds the view (in metres). */
	public DefaultSource(Point3 eye, Predicate<SourceRef> filter, double maxDistance) {
		this.eye = eye;
		this.filter = filter;
		this.maxDistance = maxDistance;
	}

	@Override
	public boolean test(SourceRef ref) {
		// A null predicate lets every reference through.
		return filter == null || filter.test(ref);
	}

	@Override
	public ProjectionKind getKind() {
		return ProjectionKind.EYE_BASED;
	}

	public double getMaxDistance() {
		return maxDistance;
	}

	@Override
	public geometry.Matrix4 getTransform() {
		final geometry.Matrix4 m = new geometry.Matrix4();
		m.setIdentity();
		// Negating the eye moves a point at the eye to the origin: an eye at (2,3,4) gives a
		// translation of (-2,-3,-4).
		m.setTranslation(new geometry.Vector3(-eye.x, -eye.y, -eye.z));
		return m;
	}
}
