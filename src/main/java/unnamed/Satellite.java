/*
 * Holds one waypoint's data: position, turn angle, axis, angular speed and note are fixed, while
 * index, duration, label and time can be set. toBody builds one of the three unit axes from a
 * letter, and getRotationFrame reads the axis back as a letter.
 */
package unnamed;

import geometry.CelestialBody;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;

/**
 * A waypoint of a path: the place reached at its end, the turn made on the way (an angle about an
 * axis), the angular speed, the time it takes and a note.
 */
public class Satellite {

	private int index;
	private final Vector3 position;
	private final float angle;
	private final CelestialBody axis;
	/** The angular speed about each axis. */
	private final Point32 omega;
	private long duration;
	private final String note;
	private String label = "";
	private final Point3f offset = new Point3f();
	private long time;

	public Satellite(int index, Vector3 position, float angle, CelestialBody axis, Point32 omega, long duration,
			String note) {
		this.index = index;
		this.position = position;
		this.angle = angle;
		this.axis = axis;
		this.omega = omega;
		this.duration = duration;
		this.note = note;
	}

	/** The axis of the rotation frame named {@code frame}: x, y or z (z, the vertical, otherwise). */
	public static CelestialBody toBody(String frame) {
		// The match ignores case; any other text, null included, gives the z axis.
		if ("x".equalsIgnoreCase(frame)) {
			return new CelestialBody(1, 0, 0);
		}
		if ("y".equalsIgnoreCase(frame)) {
			return new CelestialBody(0, 1, 0);
		}
		return new CelestialBody(0, 0, 1);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * getNumber and getIndex return the same field.
	 */
	public int getNumber() {
		return index;
	}

	public Vector3 getPosition() {
		return position;
	}

	public float getAngle() {
		return angle;
	}

	public CelestialBody getAxis() {
		return axis;
	}

	/** The name of the rotation frame: the axis the turn is made about. */
	public String getRotationFrame() {
		// x is checked first, then y: an axis (1, 0, 0) gives "x" and (0, 0, 1) gives "z", and an
		// axis with both x and y set gives "x".
		return axis.x != 0 ? "x" : axis.y != 0 ? "y" : "z";
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getNote() {
		return note;
	}

	/**
	 * Returns the same note as getNote.
	 */
	public String getInfo() {
		return note;
	}

	public String getTag() {
		// The tag is the label from setLabel, empty until then.
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** The way from the previous waypoint to this one. */
	public Point3f getOffset() {
		// The same object is returned each time, so callers change it in place.
		return offset;
	}

	/** When the waypoint is reached, in milliseconds from the path's start. */
	public long getTime() {
		return time;
	}

	/**
	 * Package-private, so only code in this package sets the time.
	 */
	void setTime(long time) {
		this.time = time;
	}
}
