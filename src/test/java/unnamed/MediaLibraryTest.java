/*
 * Adds a real 3 x 2 PNG and a video path that is never written to a media library. It checks the
 * returned indices, the current item and the item types, then removes the image. Finally,
 * constructing the media dialog must fail while its class is initialized, with an
 * IllegalArgumentException as the cause.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The media library takes images and videos and lets them go; its dialog stops at its hidden file filter. */
class MediaLibraryTest {

	@Test
	void libraryKeepsImagesAndVideosWhileTheDialogStopsAtItsHiddenFilter(@TempDir Path dir) throws Exception {
		final MediaLibrary library = new MediaLibrary("media");
		final Path image = dir.resolve("site.png");
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", image.toFile());
		// addFile returns the index of the new item: 0 for the image, 1 for the video; only the
		// image is added with its last flag true, and it stays the current item after the video is
		// added.
		assertEquals(0, library.addFile(image, false, true));
		// walk.mp4 is never created on disk, so the video item comes from its path alone.
		assertEquals(1, library.addFile(dir.resolve("walk.mp4"), false, false));
		assertEquals(3, assertInstanceOf(ImageItem.class, library.getCurrentItem()).getImage().getWidth());
		assertInstanceOf(VideoItem.class, library.getItems().get(1));

		// Removing the current item leaves no current item instead of moving on to the video,
		// which stays as the only entry.
		library.removeItem(0, true);
		assertNull(library.getCurrentItem());
		assertEquals(1, library.getItems().size());

		// A static initializer fails only once per JVM; any later use of the class gets
		// NoClassDefFoundError instead, so this must be the first use of MediaDialog in the test
		// run.
		final Throwable error = assertThrows(ExceptionInInitializerError.class, () -> new MediaDialog(null));
		assertInstanceOf(IllegalArgumentException.class, error.getCause(), "the filter's file extensions are hidden");
	}
}
