/*
 * Holds a format and a level count; the sampling methods choose a level only by whether the point
 * lies inside the image.
 */
package unnamed;

import app.image.ShadingMode;

/**
 * An image kept as a pyramid of zoom levels, each level twice the size of the one before.
 */
public class TiledImage {

	private final ImageFormat format;
	private final int levels;

	/** A pyramid of {@code levels} levels (at least one). */
	public TiledImage(ImageFormat format, float levels) {
		this.format = format;
		// Rounded up and at least 1: 2.3 gives 3, while 0 or a negative count gives 1.
		this.levels = Math.max(1, (int) Math.ceil(levels));
	}

	public int getLevels() {
		return levels;
	}

	/** The level that the image point (u, v), from 0 to 1 across and down, is drawn from: the finest there is. */
	public int sample(double u, double v, ImageFormat imageFormat, ShadingMode mode) {
		// Inside the unit square, bounds included, gives the top index (with 3 levels, 2); outside
		// gives 0, and NaN counts as outside.
		return u >= 0 && u <= 1 && v >= 0 && v <= 1 ? levels - 1 : 0;
	}

	/**
	 * The level of a pyramid of {@code totalLevels} levels that the pixel (x, y) of a {@code width} x
	 * {@code height} image is drawn from: the finest, or 0 outside the image.
	 */
	public static int sampleAt(ImageFormat format, double totalLevels, double x, double y, int width, int height) {
		// Pixel coordinates become fractions by division: x 50 of width 100 gives 0.5. A width of
		// 0 gives infinity or NaN, which lands outside and yields 0. A new pyramid is built on
		// every call.
		return new TiledImage(format, (float) totalLevels).sample(x / width, y / height, format, null);
	}
}
