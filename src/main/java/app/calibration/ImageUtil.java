/*
 * Provides static image helpers for calibration. It converts images to grey and equalises them
 * before feature detection, and saves and restores key points as plain text so detected features
 * can be kept between runs. It also loads images at a chosen bit depth and channel count, and
 * scores how well two depth images agree over the pixels a depth map covers. writeKeyPoints and
 * readKeyPoints share one seven-field line format. The depth comparison yields a MatchResult
 * holding only a count and a ratio, with no pose.
 */
package app.calibration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import app.image.DepthMap;
import unnamed.Log;

/** The calibration's image helpers: preparing images for features, feature caches, depth images compared. */
public final class ImageUtil {

	/** {@link #preprocess} flag: the image in grey. */
	public static final int GRAY = 1;

	/** {@link #preprocess} flag: the grey levels spread over the whole range. */
	public static final int EQUALIZE = 2;

	/** The property holding the image options (comma-separated); none while it is not set. */
	public static final String OPTIONS_PROPERTY = "app.imageOptions";

	/** Two depths agree within this share of the larger one. */
	private static final double DEPTH_TOLERANCE = 0.05;

	private ImageUtil() {
	}

	/** The image options from their setting; null while it is not set. */
	public static String[] getOptions() {
		final String options = System.getProperty(OPTIONS_PROPERTY);
		return options == null ? null : options.split(",");
	}

	/** The image prepared for feature detection, as the flags say. */
	public static Mat preprocess(Mat image, int flags) {
		// With neither flag set, or with GRAY alone on a one-channel image, the input Mat itself
		// is returned, not a copy.
		Mat out = image;
		// Either flag leads to grey, since histogram equalisation works on one 8-bit channel; an
		// image that already has one channel is left as is.
		if ((flags & (GRAY | EQUALIZE)) != 0 && image.channels() > 1) {
			out = new Mat();
			// Four channels are read as BGRA; any other count above one is read as BGR.
			Imgproc.cvtColor(image, out, image.channels() == 4 ? Imgproc.COLOR_BGRA2GRAY : Imgproc.COLOR_BGR2GRAY);
		}
		if ((flags & EQUALIZE) != 0) {
			final Mat equalized = new Mat();
			Imgproc.equalizeHist(out, equalized);
			out = equalized;
		}
		return out;
	}

	/** Writes the key points to a text file, one a line: x, y, size, angle, response, octave, class. */
	public static void writeKeyPoints(String file, MatOfKeyPoint keypoints) {
		final List<String> lines = new ArrayList<>();
		for (KeyPoint k : keypoints.toArray()) {
			// Fields are separated by single spaces in the order readKeyPoints expects; x and y
			// keep full double precision.
			lines.add(k.pt.x + " " + k.pt.y + " " + k.size + " " + k.angle + " " + k.response + " " + k.octave + " " + k.class_id);
		}
		try {
			Files.write(Paths.get(file), lines);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** The key points of a file that {@link #writeKeyPoints} wrote; none when it cannot be read. */
	public static MatOfKeyPoint readKeyPoints(String file) {
		final List<KeyPoint> points = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(Paths.get(file))) {
				final String[] v = line.trim().split(" ");
				// Lines without exactly seven fields, such as blank lines, are skipped silently.
				if (v.length == 7) {
					points.add(new KeyPoint((float) Double.parseDouble(v[0]), (float) Double.parseDouble(v[1]), Float.parseFloat(v[2]),
							Float.parseFloat(v[3]), Float.parseFloat(v[4]), Integer.parseInt(v[5]), Integer.parseInt(v[6])));
				}
			}
		} catch (IOException | RuntimeException e) {
			// A parse error stops reading at that line but keeps the points read before it, so a
			// damaged file yields a partial list rather than a failure.
			Log.logger.error(Log.stackTrace(e));
		}
		final MatOfKeyPoint keypoints = new MatOfKeyPoint();
		keypoints.fromList(points);
		return keypoints;
	}

	/**
	 * The image {@code prefix + name + extension} of the folder, with its values scaled to {@code bits} bits and
	 * its channels made {@code channels} (1, 3 or 4); an empty image when there is none.
	 */
	public static Mat loadMat(Path folder, String name, int bits, String prefix, int channels, String extension) {
		// IMREAD_UNCHANGED keeps the file's own depth and alpha, so the scaling below knows the
		// source range.
		final Mat image = Imgcodecs.imread(folder.resolve(prefix + name + extension).toString(), Imgcodecs.IMREAD_UNCHANGED);
		if (image.empty()) {
			return image;
		}
		final Mat scaled = new Mat();
		final int depth = bits <= 8 ? CvType.CV_8U : CvType.CV_16U;
		// The source's full scale: 65535 for 16-bit and 255 for 8-bit. Any other depth, such as
		// floating point, is taken as already lying in 0 to 1.
		final double range = image.depth() == CvType.CV_16U ? 65535 : image.depth() == CvType.CV_8U ? 255 : 1;
		// Example: a 16-bit source with bits 8 gets the factor 255/65535, so 65535 maps to 255. An
		// 8-bit source with bits 12 gets 4095/255 and a 16-bit result, because any bits above 8
		// choose CV_16U.
		image.convertTo(scaled, depth, ((1L << bits) - 1) / range);
		if (scaled.channels() == channels) {
			return scaled;
		}
		final Mat out = new Mat();
		// The conversion is chosen from the wanted and current channel counts; a channels value
		// other than 1 or 4 is treated as 3. Equal counts returned earlier, so grey-to-grey never
		// reaches here.
		final int code = channels == 1 ? (scaled.channels() == 4 ? Imgproc.COLOR_BGRA2GRAY : Imgproc.COLOR_BGR2GRAY)
				: channels == 4 ? (scaled.channels() == 1 ? Imgproc.COLOR_GRAY2BGRA : Imgproc.COLOR_BGR2BGRA)
				: (scaled.channels() == 1 ? Imgproc.COLOR_GRAY2BGR : Imgproc.COLOR_BGRA2BGR);
		Imgproc.cvtColor(scaled, out, code);
		return out;
	}

	/**
	 * Compares a depth image with another (its first channel) where the depth map has a value: the pixels
	 * compared, and the share of them that agree.
	 */
	public static MatchResult match(Mat depth, Mat other, DepthMap map) {
		// Only the overlap of all three sizes is visited, so inputs of different sizes are never
		// indexed out of range.
		final int width = Math.min(Math.min(depth.width(), other.width()), map.getWidth());
		final int height = Math.min(Math.min(depth.height(), other.height()), map.getHeight());
		final Mat a = firstChannel(depth);
		final Mat b = firstChannel(other);
		int compared = 0;
		int agree = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels with no depth in the map are skipped and do not add to compared.
				if (map.getDepth(x, y) == 0) {
					continue;
				}
				final double u = a.get(y, x)[0];
				final double v = b.get(y, x)[0];
				compared++;
				// Relative test against the larger magnitude. Example: u 2.0 and v 2.08 differ by
				// 0.08, which is within 0.05 × 2.08 = 0.104, so they agree. Two zeros also agree,
				// since 0 ≤ 0.
				if (Math.abs(u - v) <= DEPTH_TOLERANCE * Math.max(Math.abs(u), Math.abs(v))) {
					agree++;
				}
			}
		}
		// When nothing was compared the ratio is 0, which avoids a division by zero.
		return new MatchResult(compared, compared == 0 ? 0 : (double) agree / compared);
	}

	/**
	 * Returns the image itself when it already has one channel; otherwise returns a new Mat
	 * holding channel 0.
	 */
	private static Mat firstChannel(Mat image) {
		if (image.channels() == 1) {
			return image;
		}
		final Mat channel = new Mat();
		Core.extractChannel(image, channel, 0);
		return channel;
	}
}
