/*
 * Estimates the pose of a captured image relative to reference images. SIFT features are matched
 * by brute force with two nearest neighbours and Lowe's ratio test. The matched points are
 * undistorted through the camera's model and turned into a relative rotation and translation via
 * an essential matrix. match tries every reference level at every scale and keeps the result with
 * the most matches that pass the ratio test. ransac then groups many such results by how close
 * their translations lie, and selectPair, distance and the error helpers compare poses.
 */
package app.calibration;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;
import org.opencv.calib3d.Calib3d;
import org.opencv.core.CvType;
import org.opencv.core.DMatch;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDMatch;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;
import org.opencv.features2d.SIFT;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import geometry.Matrix4;

/** The calibration's matcher: features of captured images matched to reference sets, and the poses they give. */
public final class MatUtils {

	/** Lowe's ratio: a match is kept when its best distance is below this share of the second best. */
	private static final double RATIO = 0.75;

	/** Poses agree within this distance (in the poses' units) in the consensus. */
	private static final double AGREEMENT = 0.5;

	private MatUtils() {
	}

	/** The names of the kinds of features. */
	public static String[] names() {
		final Level2[] kinds = Level2.values();
		final String[] names = new String[kinds.length];
		for (int i = 0; i < kinds.length; i++) {
			names[i] = kinds[i].name();
		}
		return names;
	}

	public static Feature2D createFeature(Level2 kind) {
		// Builds a SIFT detector, the only feature kind there is.
		return SIFT.create();
	}

	public static DescriptorMatcher createMatcher(Level2 kind) {
		// Brute-force matching uses OpenCV's L2 distance, which suits SIFT's float descriptors.
		return DescriptorMatcher.create(DescriptorMatcher.BRUTEFORCE);
	}

	/** The image {@code name} of the folder, in grey; an empty image when there is none. */
	public static Mat loadImage(Path folder, String name, int key) {
		// Reads the image in grey for feature detection; imread yields an empty Mat when the file
		// cannot be read, and match checks for that.
		return Imgcodecs.imread(folder.resolve(name).toString(), Imgcodecs.IMREAD_GRAYSCALE);
	}

	/**
	 * Matches the image, at each scale, to each reference set {@code root/<prefix><level>} (its features
	 * cached there), and gives the pose of the set that matched most features: its id, the features that
	 * agree with the pose, and the pose.
	 */
	public static MatchResult match(Path root, String prefix, int[] levels, Feature2D detector, DescriptorMatcher matcher,
			Mat image, Workspace camera, float[] scales) {
		// Starts from an identity pose with count 0, so any result with at least one match
		// replaces it. If no reference can be read, this identity comes back with id -1.
		MatchResult best = new MatchResult(identity());
		for (int level : levels) {
			final Path set = root.resolve(prefix + level);
			// The reference is the file root/prefix+level, read in grey; loadImage takes its
			// folder and file name separately.
			final Mat reference = loadImage(set.getParent(), set.getFileName().toString(), level);
			if (reference.empty()) {
				continue;
			}
			// The reference's features are built once per level and reused for every scale.
			final ImageFeatures known = new ImageFeatures(reference, detector, level, 1, null);
			for (float scale : scales) {
				final Mat scaled = new Mat();
				// Shrinks the captured image by 1/scale in each direction; for example, scale 2
				// halves each side. INTER_AREA suits reduction. The scale is handed on so matched
				// points can be mapped back to full size.
				Imgproc.resize(image, scaled, new Size(), 1 / scale, 1 / scale, Imgproc.INTER_AREA);
				final MatchResult result = matchFeatures(new ImageFeatures(scaled, detector, level, scale, null), known, matcher, camera);
				// The strict comparison keeps the earliest level and scale on ties.
				if (result.getCount() > best.getCount()) {
					result.setIndex(level);
					best = result;
				}
			}
		}
		return best;
	}

	/** The pose between two images' features, and the number of matches that agree with it. */
	static MatchResult matchFeatures(ImageFeatures captured, ImageFeatures reference, DescriptorMatcher matcher, Workspace camera) {
		final List<Point> from = new ArrayList<>();
		final List<Point> to = new ArrayList<>();
		if (!captured.descriptors.empty() && !reference.descriptors.empty()) {
			final List<MatOfDMatch> pairs = new ArrayList<>();
			// Asks for the two nearest reference descriptors of each captured one, which the ratio
			// test needs.
			matcher.knnMatch(captured.descriptors, reference.descriptors, pairs, 2);
			final KeyPoint[] a = captured.keypoints.toArray();
			final KeyPoint[] b = reference.keypoints.toArray();
			for (MatOfDMatch pair : pairs) {
				final DMatch[] m = pair.toArray();
				// Ratio test example: distances 100 and 150 pass, since 100 < 0.75 × 150 = 112.5.
				// Distances 100 and 120 fail as ambiguous. Entries with fewer than two neighbours
				// are dropped.
				if (m.length == 2 && m[0].distance < RATIO * m[1].distance) {
					final Point p = a[m[0].queryIdx].pt;
					// Captured points are multiplied back into full-size pixels; reference points
					// are used as detected.
					from.add(new Point(p.x * captured.scale, p.y * captured.scale));
					to.add(b[m[0].trainIdx].pt);
				}
			}
		}
		// An essential matrix needs at least five correspondences, so fewer give an identity pose.
		// The count is the number of ratio-passing matches, not the number of inliers of the
		// essential-matrix RANSAC.
		final MatchResult result = new MatchResult(from.size() < 5 ? identity() : pose(from, to, camera));
		result.setCount(from.size());
		return result;
	}

	private static Matrix4 pose(List<Point> from, List<Point> to, Workspace camera) {
		// Points are undistorted into normalised coordinates, which is why an identity camera
		// matrix is passed below.
		final MatOfPoint2f p1 = camera.undistort(new MatOfPoint2f(from.toArray(new Point[0])));
		final MatOfPoint2f p2 = camera.undistort(new MatOfPoint2f(to.toArray(new Point[0])));
		final Mat unit = Mat.eye(3, 3, CvType.CV_64F);
		// The 1e-3 threshold is in normalised units rather than pixels, because the points are
		// already undistorted; 0.999 is the RANSAC confidence.
		final Mat essential = Calib3d.findEssentialMat(p1, p2, unit, Calib3d.RANSAC, 0.999, 1e-3);
		// findEssentialMat may stack several 3x3 solutions or return none. Anything other than
		// exactly one solution gives the identity pose.
		if (essential.rows() != 3) {
			return identity();
		}
		final Mat r = new Mat();
		final Mat t = new Mat();
		// recoverPose picks the rotation and translation that place the points in front of both
		// cameras. Its translation has unit length, so the positions of these poses carry
		// direction but not true scale.
		Calib3d.recoverPose(essential, p1, p2, unit, r, t);
		final double[] v = new double[16];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				// The rotation fills the upper-left 3x3 and the translation the fourth column, in
				// row-major order.
				v[i * 4 + j] = r.get(i, j)[0];
			}
			v[i * 4 + 3] = t.get(i, 0)[0];
		}
		v[15] = 1;
		return new Matrix4(v);
	}

	private static Matrix4 identity() {
		final Matrix4 m = new Matrix4();
		m.setIdentity();
		return m;
	}

	/**
	 * The largest set of results whose translations agree with one of them, and its error: the mean distance
	 * from their mean; an infinite error while fewer than {@code minSize} agree.
	 */
	public static Model ransac(List<MatchResult> results, int minSize) {
		Set<Integer> best = new HashSet<>();
		List<MatchResult> bestMembers = new ArrayList<>();
		// Every result is tried as the hypothesis, so the cost grows with the square of the list.
		// Each result agrees with itself, since its distance to itself is 0.
		for (MatchResult hypothesis : results) {
			final Set<Integer> ids = new HashSet<>();
			final List<MatchResult> members = new ArrayList<>();
			for (MatchResult other : results) {
				if (distance(hypothesis, other, -1) <= AGREEMENT) {
					// ids is a set, so results that share an id collapse to one inlier, while
					// members still counts each result.
					ids.add(other.getId());
					members.add(other);
				}
			}
			// The strict comparison keeps the first hypothesis among consensus sets of equal size.
			if (members.size() > bestMembers.size()) {
				best = ids;
				bestMembers = members;
			}
		}
		// A consensus that is too small still reports its ids, but with infinite error so it fails
		// any error threshold.
		if (bestMembers.size() < minSize) {
			return new Model(Double.POSITIVE_INFINITY, best);
		}
		final Vector3d mean = new Vector3d();
		for (MatchResult m : bestMembers) {
			mean.add(translation(m.toMatrix()));
		}
		// Example: translations (0,0,0), (0.2,0,0) and (0.4,0,0) all lie within 0.5 of the first.
		// Their mean is (0.2,0,0), the distances are 0.2, 0 and 0.2, so the error is 0.4/3 ≈
		// 0.133.
		mean.scale(1.0 / bestMembers.size());
		double error = 0;
		for (MatchResult m : bestMembers) {
			final Vector3d d = translation(m.toMatrix());
			d.sub(mean);
			error += d.length();
		}
		return new Model(error / bestMembers.size(), best);
	}

	/** The indices of the two results farthest apart. */
	public static int[] selectPair(List<MatchResult> results) {
		// The default pair is 0 and 1, or 0 and 0 with a single result; with an empty list it is 0
		// and -1, since no loop runs.
		final int[] pair = { 0, Math.min(1, results.size() - 1) };
		double farthest = -1;
		for (int i = 0; i < results.size(); i++) {
			for (int j = i + 1; j < results.size(); j++) {
				final double d = distance(results.get(i), results.get(j), -1);
				if (d > farthest) {
					farthest = d;
					pair[0] = i;
					pair[1] = j;
				}
			}
		}
		return pair;
	}

	/** The distance between the poses' positions along an axis (0 to 2), or in space with -1. */
	public static double distance(MatchResult a, MatchResult b, int axis) {
		final Vector3d d = translation(a.toMatrix());
		d.sub(translation(b.toMatrix()));
		// Axis 0 or 1 gives the absolute x or y difference, and 2 or more gives z. Any negative
		// axis gives the Euclidean length.
		return axis < 0 ? d.length() : Math.abs(axis == 0 ? d.x : axis == 1 ? d.y : d.z);
	}

	/** The angle, in degrees, of the rotation from one pose to the other. */
	public static double rotationError(Matrix4 a, Matrix4 b) {
		final Matrix3d ra = new Matrix3d();
		final Matrix3d rb = new Matrix3d();
		a.getRotationScale(ra);
		b.getRotationScale(rb);
		// Normalising removes any scale from the 3x3 parts, so only rotation is compared.
		ra.normalize();
		rb.normalize();
		ra.transpose();
		ra.mul(rb);
		// The relative rotation Raᵀ·Rb has trace 1 + 2cosθ. Clamping keeps rounding from pushing
		// the cosine outside the domain of acos. Example: a 90° turn about one axis has trace 1,
		// so cos is 0 and the result is 90°.
		final double cos = (ra.m00 + ra.m11 + ra.m22 - 1) / 2;
		return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos))));
	}

	/** The distance between the poses' positions. */
	public static double translationError(Matrix4 a, Matrix4 b) {
		final Vector3d d = translation(a);
		d.sub(translation(b));
		return d.length();
	}

	private static Vector3d translation(Matrix4 m) {
		final Vector3d t = new Vector3d();
		m.get(t);
		return t;
	}
}
