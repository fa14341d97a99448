/*
 * Holds a camera's intrinsic matrix and distortion coefficients. It maps pixel points to
 * normalised, undistorted coordinates with the OpenCV routine that matches the model. MatUtils
 * depends on this step before estimating an essential matrix.
 */
package app.calibration;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfPoint2f;

/** The capturing camera: its intrinsic matrix, its distortion coefficients and their model. */
public class Workspace {

	private final Mat cameraMatrix;
	private final MatOfFloat distortion;
	private final DistortionModel model;

	public Workspace(Mat cameraMatrix, MatOfFloat distortion, DistortionModel model) {
		this.cameraMatrix = cameraMatrix;
		this.distortion = distortion;
		this.model = model;
	}

	public Mat getCameraMatrix() {
		return cameraMatrix;
	}

	/** The image points without the lens's distortion, in normalised camera coordinates. */
	public MatOfPoint2f undistort(MatOfPoint2f points) {
		final MatOfPoint2f out = new MatOfPoint2f();
		final Mat k = new Mat();
		// Both inputs are converted to 64-bit floats on every call, so the undistort routines
		// always get one consistent type.
		cameraMatrix.convertTo(k, org.opencv.core.CvType.CV_64F);
		final Mat d = new Mat();
		distortion.convertTo(d, org.opencv.core.CvType.CV_64F);
		// The fisheye routine expects four coefficients; the pinhole routine takes the usual
		// radial and tangential set.
		if (model == DistortionModel.FISHEYE) {
			Calib3d.fisheye_undistortPoints(points, out, k, d);
		} else {
			Calib3d.undistortPoints(points, out, k, d);
		}
		return out;
	}
}
