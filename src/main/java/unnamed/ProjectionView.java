/*
 * Holds a viewing frustum and tests points against it: each point is moved into eye coordinates,
 * then its angles and depth are compared with the view's limits.
 */
package unnamed;

import geometry.Point3;
import geometry.Vector3;

/** A view of the scene: an eye, its direction and up, its half angles across and up, its near and far planes. */
public class ProjectionView {

	private final Point3 eye;
	private final Vector3 direction;
	private final Vector3 up;
	private final double halfAngleX;
	private final double halfAngleY;
	private final double near;
	private final double far;

	public ProjectionView(Point3 eye, Vector3 direction, Vector3 up, double halfAngleX, double halfAngleY, double near, double far) {
		this.eye = eye;
		this.direction = direction;
		this.up = up;
		this.halfAngleX = halfAngleX;
		this.halfAngleY = halfAngleY;
		this.near = near;
		this.far = far;
	}

	/** The view's angle across, in radians. */
	public double getAngle() {
		// Doubles the half angle: a half angle of 0.5 gives 1.0.
		return 2 * halfAngleX;
	}

	/** The transform into the view's eye coordinates. */
	public geometry.Matrix4 getTransform() {
		return VectorMath.lookAt(eye, up, direction);
	}

	/** True when the point lies within the view's angles and planes. */
	public boolean contains(Point3 point) {
		// The transform works on a new Point3 built from point, so the caller's point is not
		// moved.
		final Point3 p = new Point3(point);
		getTransform().transform(p);
		// The code treats points in front of the eye as having negative z, so depth is positive
		// there. Points behind the eye fail whenever near is not negative.
		final double depth = -p.z;
		// Each direction's angle to the axis is checked on its own. With depth 10 and x 10, atan2
		// gives about 0.785, which passes when halfAngleX is at least that.
		return depth >= near && depth <= far && Math.abs(Math.atan2(p.x, depth)) <= halfAngleX
				&& Math.abs(Math.atan2(p.y, depth)) <= halfAngleY;
	}
}
