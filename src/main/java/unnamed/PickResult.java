/*
 * Holds a hit: a local point and a normal set at construction, plus a transform, colour and normal
 * label set later. The scene point is worked out on each call to getWorldPoint, and getPoint
 * returns the same result. Until they are set, the transform and label stay null and the colour
 * stays zero.
 */
package unnamed;

import geometry.CelestialBody;
import geometry.Matrix42;
import geometry.Point32;

/**
 * Where a ray hits a scene item: the point in the item's own coordinates and in the scene (through the item's
 * transform), the surface's normal there, and the item's colour.
 */
public class PickResult {

	private Point32 localPoint;
	private CelestialBody normal;
	private Matrix42 transform;
	private int color;
	private String normalLabel;

	public PickResult(Point32 localPoint, CelestialBody normal) {
		this.localPoint = localPoint;
		this.normal = normal;
	}

	public Point32 getLocalPoint() {
		return localPoint;
	}

	public void setLocalPoint(Point32 localPoint) {
		this.localPoint = localPoint;
	}

	/** The hit point in the scene. */
	public Point32 getWorldPoint() {
		final geometry.Point3f world = new geometry.Point3f(localPoint);
		// The transform is applied only when one has been set.
		if (transform != null) {
			transform.transform(world);
		}
		// Both branches return a new Point32. With no transform, the scene point has the local
		// point's coordinates.
		return transform == null ? new Point32(localPoint) : new Point32(world);
	}

	public Point32 getPoint() {
		return getWorldPoint();
	}

	public CelestialBody getNormal() {
		return normal;
	}

	/** The transform from the item's coordinates to the scene's. */
	public void setTransform(Matrix42 transform) {
		this.transform = transform;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/** The normal as the view labels it. */
	public String getNormalLabel() {
		return normalLabel;
	}

	public void setNormalLabel(String normalLabel) {
		this.normalLabel = normalLabel;
	}
}
