/*
 * Walks an ideal rectangle or circle in the frame's plane at a fixed spacing and keeps each point
 * whose image pixel is not fully transparent. Kept points are turned into world points through the
 * frame. Both samplers hand each (u, v) to keep, which maps metres to pixels with the image centre
 * at the origin and v pointing up. The result keeps the walking order and has gaps where the image
 * is transparent or where the outline leaves it.
 */
package unnamed;

import geometry.Point2d2;
import geometry.Point3f;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Samples the outline of an element in its image: the image lies in the plane of a frame, its middle at the frame's
 * origin, {@code pixelSize} metres a pixel; an outline point counts where it falls on a visible pixel of the image.
 */
public final class ImageSampler {

	private ImageSampler() {
	}

	/** The points every {@code step} metres round the rectangle of sizes {@code sizes} about the middle that the image shows. */
	public static List<Point3f> sampleRectangle(BufferedImage image, double pixelSize, LocalFrame frame, double step,
			Object mask, Point2d2 sizes, Object filter) {
		final List<Point3f> outline = new ArrayList<>();
		final double w = sizes.x, h = sizes.y;
		// The corners go counter-clockwise in (u, v), starting at the bottom left and centred on
		// the origin.
		final double[][] corners = { { -w / 2, -h / 2 }, { w / 2, -h / 2 }, { w / 2, h / 2 }, { -w / 2, h / 2 } };
		for (int side = 0; side < 4; side++) {
			final double[] a = corners[side], b = corners[(side + 1) % 4];
			// Each side gets at least one sample. For example, a 2.5 m side with a step of 1 gives
			// 2 samples, at t = 0 and t = 0.5. The side's end point is left to the next side's
			// start.
			final int count = (int) Math.max(1, Math.hypot(b[0] - a[0], b[1] - a[1]) / step);
			for (int i = 0; i < count; i++) {
				final double t = (double) i / count;
				keep(image, pixelSize, frame, a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1]), outline);
			}
		}
		return outline;
	}

	/** The points every {@code step} metres round the circle of {@code radius} that the image shows. */
	public static List<Point3f> sampleCircle(BufferedImage image, double pixelSize, LocalFrame frame, double step,
			Object mask, double radius, double startAngle) {
		final List<Point3f> outline = new ArrayList<>();
		// At least three samples are taken; for example, radius 1 with a step of 0.5 gives
		// floor(12.57) = 12 points, 30 degrees apart.
		final int count = (int) Math.max(3, 2 * Math.PI * radius / step);
		for (int i = 0; i < count; i++) {
			final double angle = startAngle + 2 * Math.PI * i / count;
			keep(image, pixelSize, frame, radius * Math.cos(angle), radius * Math.sin(angle), outline);
		}
		return outline;
	}

	private static void keep(BufferedImage image, double pixelSize, LocalFrame frame, double u, double v,
			List<Point3f> points) {
		// Example: a 100 by 100 image with pixelSize 0.01 puts u = 0.2, v = 0.1 at pixel x = 70, y
		// = 40; y is flipped because image rows run downward.
		final int x = (int) Math.floor(image.getWidth() / 2.0 + u / pixelSize);
		final int y = (int) Math.floor(image.getHeight() / 2.0 - v / pixelSize);
		// The top byte of getRGB is alpha, so only pixels with some opacity keep the point, and
		// points falling outside the image are dropped.
		if (x >= 0 && y >= 0 && x < image.getWidth() && y < image.getHeight() && (image.getRGB(x, y) >>> 24) != 0) {
			points.add(new Point3f(frame.toWorldPoint(u, v, 0)));
		}
	}
}
