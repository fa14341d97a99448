package unnamed;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Tuple3;
import geometry.Vector3;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** A local frame in 3D space: an origin and three axes (x, y and the normal z). */
public class Frame2 {

	private final Point32 origin = new Point32();
	private final Vector3 xAxis = new Vector3(1.0, 0.0, 0.0);
	private final Vector3 yAxis = new Vector3(0.0, 1.0, 0.0);
	private final Vector3 zAxis = new Vector3(0.0, 0.0, 1.0);

	public void setOrigin(Tuple3d point) {
		origin.set(point);
	}

	public void setOrigin(Tuple3f point) {
		origin.set(point);
	}

	/**
	 * Sets the x and y axes; the normal is their cross product. With {@code orthogonalize} y is turned to stand
	 * square on x, with {@code normalize} the axes are made unit vectors.
	 */
	public void setAxes(Tuple3 x, Tuple3 y, boolean orthogonalize, boolean normalize) {
		xAxis.set(x.getXValue(), x.getYValue(), x.getZValue());
		yAxis.set(y.getXValue(), y.getYValue(), y.getZValue());
		zAxis.cross(xAxis, yAxis);
		if (orthogonalize) {
			yAxis.cross(zAxis, xAxis);
		}
		if (normalize) {
			xAxis.normalize();
			yAxis.normalize();
			zAxis.normalize();
		}
	}

	/** Turns the frame so that its normal is {@code normal} (made a unit vector with {@code normalize}). */
	public void setOrientation(Tuple3 normal, boolean normalize) {
		zAxis.set(normal.getXValue(), normal.getYValue(), normal.getZValue());
		if (normalize) {
			zAxis.normalize();
		}
		final Vector3 helper = Math.abs(zAxis.x) < 0.9 * zAxis.length() ? new Vector3(1.0, 0.0, 0.0)
				: new Vector3(0.0, 1.0, 0.0);
		yAxis.cross(zAxis, helper);
		yAxis.normalize();
		xAxis.cross(yAxis, zAxis);
		xAxis.normalize();
	}

	/** The matrix that takes local coordinates to world coordinates. */
	public Matrix4 getTransform() {
		final Matrix4 m = new Matrix4();
		m.setColumn(0, xAxis.x, xAxis.y, xAxis.z, 0.0);
		m.setColumn(1, yAxis.x, yAxis.y, yAxis.z, 0.0);
		m.setColumn(2, zAxis.x, zAxis.y, zAxis.z, 0.0);
		m.setColumn(3, origin.x, origin.y, origin.z, 1.0);
		return m;
	}

	/** The local coordinates of the world point. */
	public Point32 toLocal(double x, double y, double z) {
		final Vector3 d = new Vector3(x - origin.x, y - origin.y, z - origin.z);
		return new Point32(d.dot(xAxis), d.dot(yAxis), d.dot(zAxis));
	}

	public double toU(double[] point) {
		return toLocal(point[0], point[1], point[2]).x;
	}

	public double toV(double[] point) {
		return toLocal(point[0], point[1], point[2]).y;
	}

	public double toW(double[] point) {
		return toLocal(point[0], point[1], point[2]).z;
	}

	/** The world point of the local coordinates. */
	public Point32 toWorldPoint(double u, double v, double w) {
		final Point32 p = new Point32(origin);
		p.scaleAdd(u, xAxis, p);
		p.scaleAdd(v, yAxis, p);
		p.scaleAdd(w, zAxis, p);
		return p;
	}

	/** The world direction of the local direction. */
	public Vector3 toWorldAxis(double u, double v, double w) {
		final Vector3 d = new Vector3();
		d.scaleAdd(u, xAxis, d);
		d.scaleAdd(v, yAxis, d);
		d.scaleAdd(w, zAxis, d);
		return d;
	}

	/** The frame's axes in world coordinates. */
	public Vector3 getXAxis() {
		return xAxis;
	}

	public Vector3 getYAxis() {
		return yAxis;
	}

	public Vector3 getZAxis() {
		return zAxis;
	}
}
