/*
 * Names the two lens distortion models between which Workspace.undistort chooses.
 */
package app.calibration;

/** How a camera's lens distorts: the pinhole model's radial and tangential terms, or a fisheye's. */
public enum DistortionModel {
	PINHOLE, FISHEYE
}
