/*
 * Holds one frame's calibrated pose as a frame id, a reference id, a row-major 3x3 rotation and a
 * translation, and assembles them into a 4x4 transform on request.
 */
package app.calibration;

import geometry.Matrix4;

/** The calibrated pose of one captured frame: its id, the reference frame it belongs to, rotation and translation. */
public class Calibration {

	private final int frameId;
	private final int referenceId;
	private final double[] rotation;
	private final double[] translation;

	/** The frame {@code fid} of reference {@code rfid}: a rotation (3x3, by rows) and a translation. */
	public Calibration(int fid, int rfid, double[] rotation, double[] translation) {
		this.frameId = fid;
		this.referenceId = rfid;
		// The arrays are stored as given, so later changes by the caller show in every later
		// getPose.
		this.rotation = rotation;
		this.translation = translation;
	}

	public int getFrameId() {
		return frameId;
	}

	public int getReferenceId() {
		return referenceId;
	}

	/** The pose: the rotation and translation as one transform. */
	public Matrix4 getPose() {
		final double[] r = rotation;
		final double[] t = translation;
		// Row-major 4x4: rotation rows r[0..2], r[3..5], r[6..8], each followed by t[0], t[1],
		// t[2], then a last row 0 0 0 1. The rotation needs at least 9 entries and the translation
		// at least 3.
		return new Matrix4(new double[] { r[0], r[1], r[2], t[0], r[3], r[4], r[5], t[1], r[6], r[7], r[8], t[2], 0, 0, 0, 1 });
	}
}
