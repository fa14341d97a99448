/*
 * Loads a page's PNG through ImageLoadTask2 into an ImagePanel2 and, separately, through
 * UrlImagePanel from the file's URL, then paints each panel off screen and checks that a pixel
 * shows the page's green. The background task reports completion through the future from whenDone
 * and its progress through the listener passed to load.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A page's image loaded in the background in stages into its panel, and shown from its file's address. */
class ImageLoadTask2Test {

	@TempDir
	Path folder;

	@Test
	void pageImageIsLoadedInTheBackgroundIntoItsPanels() throws Exception {
		// A uniformly green image, so any pixel painted from it can be checked.
		final BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 32; y++) {
				image.setRGB(x, y, 0x00ff00);
			}
		}
		final File file = folder.resolve("page.png").toFile();
		ImageIO.write(image, "png", file);
		final Direction page = new Direction("page", null);
		// The same file is given for both paths that setPage takes, so either one leads to this
		// image.
		page.setPage(0, PlatformType.PANO, file.toPath(), file.toPath());

		final ImagePanel2 staged = new ImagePanel2();
		final SceneContext scene = new SceneContext(page.getName(), staged);
		final ImageLoadTask2 task = new ImageLoadTask2(scene, page, CacheKey.FULL, 1);
		final ProgressListener2 progress = new ProgressListener2();
		task.load(progress, null);
		// Waiting on the future keeps the paint below from running before the image has arrived;
		// the listener's progress ends at 100.
		assertTrue(task.whenDone().get(10, TimeUnit.SECONDS), "the page's own image is shown");
		assertEquals(100f, progress.getProgress());
		// The painted buffer is TYPE_INT_RGB, so getRGB reports the green with a fully opaque
		// alpha.
		assertEquals(0xff00ff00, paint(staged, 64, 32).getRGB(10, 10));

		final UrlImagePanel fromUrl = new UrlImagePanel(file.toURI().toURL());
		final MediaTracker tracker = new MediaTracker(new JLabel());
		// The panel's image loads asynchronously; the MediaTracker blocks for up to ten seconds
		// until it has.
		tracker.addImage(UrlImagePanel.loadImage(fromUrl.getUrl()), 0);
		tracker.waitForAll(10_000);
		assertEquals(0xff00ff00, paint(fromUrl, 64, 32).getRGB(10, 10));
	}

	/**
	 * Sizes the component and paints it into a fresh RGB image, so no window has to be shown.
	 */
	private static BufferedImage paint(javax.swing.JComponent panel, int width, int height) {
		final BufferedImage shown = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		panel.setSize(width, height);
		panel.paint(shown.getGraphics());
		return shown;
	}
}
