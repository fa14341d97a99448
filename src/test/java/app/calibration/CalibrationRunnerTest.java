/*
 * Builds synthetic textured images, computes SIFT features for one, writes them to disk and
 * reloads them through the cached constructor, checking that both give the same counts. It then
 * saves two images as reference files, crops a capture from the first one and checks that matching
 * against the reference set picks id 1. The test ends by running CalibrationRunner.alignAll.
 */
package app.calibration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.features2d.Feature2D;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/** Image features computed and read back from their cache, a captured image matched to its reference set. */
class CalibrationRunnerTest {

	@TempDir
	static Path dir;

	@BeforeAll
	static void openCv() {
		// Runs once before the test, ahead of any OpenCV call.
		unnamed.ImageUtil.init();
	}

	@Test
	void featuresAreCachedAndTheCaptureMatchesItsReferenceSet() throws Exception {
		final Mat scene = texture(1);
		final Feature2D sift = MatUtils.createFeature(Level2.SIFT);
		final ImageFeatures computed = new ImageFeatures(scene, sift, 1, 1, null);
		assertTrue(computed.keypoints.rows() > 50, "the texture has features");
		ImageUtil.writeKeyPoints(dir.resolve("1.keys").toString(), computed.keypoints);
		Imgcodecs.imwrite(dir.resolve("1.desc.tiff").toString(), computed.descriptors);
		Imgcodecs.imwrite(dir.resolve("1.png").toString(), scene);
		final ImageFeatures cached = new ImageFeatures(1, dir.resolve("1.keys"), dir.resolve("1.desc.tiff"), dir.resolve("1.png"));
		assertEquals(computed.keypoints.rows(), cached.keypoints.rows());
		assertEquals(computed.descriptors.rows(), cached.descriptors.rows());

		// The files are renamed to the prefix ref plus their id, which are the names that match is
		// given below.
		Files.move(dir.resolve("1.png"), dir.resolve("ref1"));
		Imgcodecs.imwrite(dir.resolve("2.png").toString(), texture(2));
		Files.move(dir.resolve("2.png"), dir.resolve("ref2"));
		// A 3 by 3 pinhole camera matrix in row order: focal length 300 in x and y, and principal
		// point (160, 120), the centre of the 320 by 240 texture; the four distortion coefficients
		// are zero.
		final Mat k = new Mat(3, 3, CvType.CV_32F);
		k.put(0, 0, new float[] { 300f, 0f, 160f, 0f, 300f, 120f, 0f, 0f, 1f });
		final Workspace camera = new Workspace(k, new MatOfFloat(0f, 0f, 0f, 0f), DistortionModel.PINHOLE);
		// A crop 300 wide and 224 high starting at (10, 8), which stays inside the 320 by 240
		// scene (10 + 300 = 310, 8 + 224 = 232).
		final Mat capture = scene.submat(new Rect(10, 8, 300, 224)).clone();
		// The ids are given as 2 then 1, so the expected id is not simply the first one tried.
		final MatchResult match = MatUtils.match(dir, "ref", new int[] { 2, 1 }, sift, MatUtils.createMatcher(Level2.SIFT), capture, camera,
				new float[] { 1f });
		assertEquals(1, match.getId(), "the capture is a part of the first reference image");
		assertTrue(match.isValid(5, -1.0));

		CalibrationRunner.alignAll(); // its calibration file's name is hidden: the run ends at reading it
	}

	private static Mat texture(int seed) {
		// A 240 by 320 single-channel image of seeded uniform noise, blurred with a 5 by 5
		// Gaussian; the seed also moves a filled white rectangle to x 40 for seed 1 and x 80 for
		// seed 2, so the two textures differ.
		final Mat noise = new Mat(240, 320, CvType.CV_8U);
		Core.setRNGSeed(seed);
		Core.randu(noise, 0, 255);
		final Mat image = new Mat();
		Imgproc.GaussianBlur(noise, image, new Size(5, 5), 0);
		Imgproc.rectangle(image, new Rect(40 * seed, 50, 60, 40), new Scalar(255), -1);
		return image;
	}
}
