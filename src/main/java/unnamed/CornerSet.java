/*
 * Keeps two reference corners of a scanned page, each a 3D point paired with a 2D pixel position,
 * as four fields that may be null. The corners can be copied from another set, cleared, or set one
 * field at a time. Equality and the hash compare all four fields by value.
 */
package unnamed;

import java.util.Objects;

import geometry.PlanarPoint;
import geometry.Point3f;

/** Two reference corners of a scanned page: each a point on the paper and its pixel. */
public class CornerSet {
	public Point3f originPoint;
	public PlanarPoint originSize;
	public Point3f cornerPoint;
	public PlanarPoint cornerSize;

	public CornerSet() {
	}

	public CornerSet(CornerSet other) {
		set(other);
	}

	/** Takes copies of {@code other}'s corners. */
	public void set(CornerSet other) {
		// Each field that is not null is passed through its type's constructor rather than shared
		// with other. A null field stays null.
		originPoint = other.originPoint == null ? null : new Point3f(other.originPoint);
		originSize = other.originSize == null ? null : new PlanarPoint(other.originSize);
		cornerPoint = other.cornerPoint == null ? null : new Point3f(other.cornerPoint);
		cornerSize = other.cornerSize == null ? null : new PlanarPoint(other.cornerSize);
	}

	/** Forgets the corners. */
	public void reset() {
		originPoint = null;
		originSize = null;
		cornerPoint = null;
		cornerSize = null;
	}

	/**
	 * The setters store the given object itself, unlike set, so later changes to that object show
	 * up in this set.
	 */
	public void setOriginPoint(Point3f point) {
		originPoint = point;
	}

	public void setOriginSize(PlanarPoint size) {
		originSize = size;
	}

	public void setCornerPoint(Point3f point) {
		cornerPoint = point;
	}

	public void setCornerSize(PlanarPoint size) {
		cornerSize = size;
	}

	@Override
	public boolean equals(Object other) {
		// All four fields must match, and two nulls count as equal. hashCode uses the same four
		// fields, so equal sets hash alike.
		return other instanceof CornerSet set && Objects.equals(originPoint, set.originPoint)
				&& Objects.equals(originSize, set.originSize) && Objects.equals(cornerPoint, set.cornerPoint)
				&& Objects.equals(cornerSize, set.cornerSize);
	}

	@Override
	public int hashCode() {
		return Objects.hash(originPoint, originSize, cornerPoint, cornerSize);
	}
}
