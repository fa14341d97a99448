/*
 * Exercises TiledImageExporter twice. In the first test, a 2048 by 1024 panorama, red on its left
 * half and blue on its right, is cut into 1024-wide JPEG tiles plus a resized PNG and a properties
 * descriptor. In the second, a 600 by 600 source run through AppContext.submit must produce a log
 * message. Since that export runs on another thread, the second test captures log output with an
 * appender added to Log.logger and polls for up to ten seconds.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A panorama cut into tiles (the rightmost first), with a resized copy and the page's descriptor. */
class TiledImageExporterTest {

	@TempDir
	Path folder;

	@Test
	void panoramaIsCutIntoTilesWithAResizedCopy() throws Exception {
		final BufferedImage panorama = new BufferedImage(2048, 1024, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = panorama.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 1024, 1024);
		g.setColor(Color.BLUE);
		g.fillRect(1024, 0, 1024, 1024);
		g.dispose();
		final File source = folder.resolve("pano.png").toFile();
		ImageIO.write(panorama, "png", source);

		final TiledImageExporter exporter = new TiledImageExporter(0, "pano", PlatformType.PANO, source, folder);
		// With minWidth at 1024, the 2048-pixel source is expected to give two tiles 1024 wide and
		// a resized copy 1024 wide, as the descriptor's tiles=2 confirms.
		exporter.minWidth = 1024;
		final StartEvent event = new StartEvent(ImageSettings.DEFAULT_LISTENER);
		assertTrue(exporter.exportTiles(event));
		assertTrue(event.getProgress() >= 100);

		final Path tiles = folder.resolve("pano");
		// Tile 0_0 is the blue right half and tile 0_1 the red left half, so tile numbering starts
		// at the panorama's right end.
		final BufferedImage right = ImageIO.read(tiles.resolve("pano_tile_0_0.jpg").toFile());
		final BufferedImage left = ImageIO.read(tiles.resolve("pano_tile_0_1.jpg").toFile());
		assertEquals(1024, right.getWidth());
		// getRGB packs ARGB, so & 0xff is the blue channel and >> 16 & 0xff the red one. The
		// threshold of 200 leaves room for JPEG loss.
		assertTrue((right.getRGB(512, 512) & 0xff) > 200, "the first tile is the panorama's right end");
		assertTrue((left.getRGB(512, 512) >> 16 & 0xff) > 200);
		assertEquals(1024, ImageIO.read(tiles.resolve("pano_resized.png").toFile()).getWidth());

		final Properties page = new Properties();
		try (Reader in = Files.newBufferedReader(tiles.resolve("pano.properties"))) {
			page.load(in);
		}
		assertEquals("2", page.getProperty("tiles"));
		assertEquals("2048", page.getProperty("sourceWidth"));
	}

	@Test
	void aTilingThatFailsInTheBackgroundIsLogged() throws Exception {
		final File source = folder.resolve("small.png").toFile();
		ImageIO.write(new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB), "png", source);
		final List<String> logged = new CopyOnWriteArrayList<>();
		// Messages go into a CopyOnWriteArrayList because the appender may be called from the
		// thread running the export while the test thread reads the list.
		final AbstractAppender capture = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
			@Override
			public void append(LogEvent event) {
				logged.add(event.getMessage().getFormattedMessage());
			}
		};
		capture.start();
		((Logger) Log.logger).addAppender(capture);
		// as Tools > Tile panorama runs it
		new AppContext().submit(() -> new TiledImageExporter(0, "small", PlatformType.PANO, source, folder).exportTiles(new StartEvent(ImageSettings.DEFAULT_LISTENER)));
		// Polls every 50 ms for at most ten seconds. The assertion after the loop decides the
		// result, so a missing message fails the test instead of hanging it.
		final long end = System.currentTimeMillis() + 10_000;
		while (logged.stream().noneMatch(line -> line.contains("w and h must be > 0")) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		((Logger) Log.logger).removeAppender(capture);
		assertTrue(logged.stream().anyMatch(line -> line.contains("w and h must be > 0")));
	}
}
