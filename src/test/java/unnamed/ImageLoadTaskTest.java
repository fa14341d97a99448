/*
 * Drives one image load task over a single 64x32 page. The load takes the semaphore's only permit,
 * and rendering the requested tiles gives it back. The checks tie the tiles to the page's three
 * levels, each half the size of the one before, and the byte counter to four bytes per tile pixel.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A page's images loaded under its semaphore and rendered as tiles, as View > Page tiles runs them. */
class ImageLoadTaskTest {

	@TempDir
	Path folder;

	@Test
	void pageImagesAreLoadedThenRenderedAsTilesUpToThePagesLevels() throws Exception {
		final File file = folder.resolve("page.png").toFile();
		ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", file);
		final Direction page = new Direction("page", null);
		page.setPage(0, PlatformType.PANO, file.toPath(), file.toPath());
		final Settings2 limits = new Settings2();
		limits.addAlias("pa", 3);
		final Semaphore semaphore = new Semaphore(1);
		final AtomicLong bytes = new AtomicLong();
		// Four requests are made, but only three tiles come back, one for each of the page's
		// levels.
		final List<Request> requests = List.of(new Request(0, 1), new Request(1, 1), new Request(2, 1), new Request(3, 1));
		final ImageLoadTask task = new ImageLoadTask(page, limits, IdSource.POINT_QUALITY, semaphore, new ArrayList<>()::add,
			new AtomicInteger(1), bytes, requests);

		task.load();
		// The permit is still held here, between load and renderAll, so renderAll must follow load
		// to release it.
		assertEquals(0, semaphore.availablePermits(), "a load holds the semaphore until its tiles are rendered");
		final List<Tile> tiles = task.renderAll(requests);

		assertEquals(List.of(64, 32, 16), tiles.stream().map(tile -> tile.getImage().getWidth()).toList(), "no tile beyond the page's 3 levels");
		// 64x32, 32x16 and 16x8 pixels at four bytes each.
		assertEquals((64 * 32 + 32 * 16 + 16 * 8) * 4, bytes.get());
		assertEquals(1, semaphore.availablePermits());

		// setMode changes shared state, so the finally block sets mode 36 again for whatever runs
		// later.
		AbstractLayout.setMode(0);
		try {
			assertEquals(0, new Settings2().resolvePriority("page"), "no alias: the default priority, in mode 0 too");
		} finally {
			AbstractLayout.setMode(36);
		}
	}
}
