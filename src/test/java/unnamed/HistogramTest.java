/*
 * Checks histogram building two ways: plain values binned by a fixed width, with optional
 * per-value marks, and grey-level counts taken from an image, a raw byte grid and the depth map's
 * pixels that hold a value. Each input is built by hand, so every expected count traces back to
 * the arrays and pixels set here.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import app.image.DepthMap;

/** The histograms that the shape detection takes of its values, images and depth maps. */
class HistogramTest {

	@Test
	void valuesFallIntoBinsOfTheirWidth() {
		// The width is 1.0 and the bins start at the smallest value, 1, so they are [1,2), [2,3),
		// [3,4) and [4,5). That gives 1 and 1.2 in bin 0, the three 2.x values in bin 1, nothing
		// in bin 2 and 4 in bin 3. The sum is 14, over 6 values.
		final Histogram histogram = new Histogram(new double[] { 1, 1.2, 2.5, 2.6, 2.7, 4 }, null, 1.0);
		assertArrayEquals(new int[] { 2, 3, 0, 1 }, histogram.getBins());
		assertEquals(3, histogram.getPeak());
		assertEquals(6, histogram.getTotal());
		assertEquals(14.0 / 6, histogram.getMean(), 1e-9);
		// 0.5 lies below the origin 1, so the call gives -1 and counts nothing, as the next check
		// shows.
		assertEquals(-1, histogram.addValue(0.5), "below the first bin");
		assertArrayEquals(new int[] { 2, 3, 0, 1 }, histogram.getBins());
		assertEquals(1, histogram.addValue(2.6), "binned from the same origin");
		// the free marks leave values out
		final Histogram some = new Histogram(new double[] { 1, 1.2, 2.5, 4 }, new short[] { 1, 0, 1, 1 }, 1.0);
		// The 0 mark drops 1.2, so bin 0 keeps only 1 and bin 1 only 2.5.
		assertArrayEquals(new int[] { 1, 1, 0, 1 }, some.getBins());
		// The total is 34, and a tenth of it is 3.4. The running sums 1 and 2 from either end stay
		// below it, and adding a 10 would pass it, so the bounds stop at indices 1 and 5.
		assertArrayEquals(new int[] { 1, 5 },
				Histogram.findTrimBounds(new int[] { 1, 1, 10, 10, 10, 1, 1 }, 0.1, 2),
				"the last bins of the thin ends, each under a tenth of the count");
	}

	@Test
	void greyLevelsOfAnImageAndOfTheDepthMapsSeenPixels() {
		final BufferedImage image = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, Color.WHITE.getRGB());
		image.setRGB(1, 0, new Color(100, 100, 100).getRGB());
		assertEquals(255, ImageUtil.toGray(255, 255, 255));
		// Full red gives 76, not the 85 of a plain average, so the channels are weighted.
		assertEquals(76, ImageUtil.toGray(255, 0, 0));
		final int[] grey = Histogram.buildFromImage(image);
		// The 8x4 image has 32 pixels, and only two are set, so the other 30 stay black and land
		// in bin 0.
		assertEquals(30, grey[0]);
		assertEquals(1, grey[100]);
		assertEquals(1, grey[255]);
		// bytes[255] counting 2 shows that (byte) 255 is read as unsigned 255, not as -1.
		final int[] bytes = Histogram.buildFromBytes(new byte[] { 0, (byte) 255, (byte) 255, 100 }, 2, 2, false);
		assertEquals(0, bytes[0], "zeros are skipped");
		assertEquals(2, bytes[255]);
		assertEquals(1, bytes[100]);

		final DepthMap depths = DepthMap.of(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), ImageFormat.PNG);
		// Only pixel (0, 0) gets a point, which countSeen confirms before the histogram reads the
		// image through the map.
		depths.addPoint(0, 0, 2, app.image.ShadingMode.NEAREST);
		assertEquals(1, countSeen(depths));
		final Histogram seen = new Histogram(depths, image, 0);
		assertEquals(1, seen.getTotal(), "only the pixels where a point was seen count");
		assertEquals(256, seen.getBinCount());
	}

	/**
	 * Counts the map's non-zero cells; a 0 is taken as a pixel where no point was seen.
	 */
	private static int countSeen(DepthMap map) {
		int seen = 0;
		for (int x = 0; x < map.getWidth(); x++) {
			for (int y = 0; y < map.getHeight(); y++) {
				seen += map.getValue(x, y) != 0 ? 1 : 0;
			}
		}
		return seen;
	}
}
