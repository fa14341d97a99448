/*
 * Reads the image eagerly in load and keeps it, so getImage never throws. A read error is logged
 * and gives a null image, and ImageIO also returns null for files that no reader understands.
 */
package imaging.loader;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/** Loads an image file; its image is null when the file cannot be read as one. */
public final class ImageLoader {

	private final BufferedImage image;

	private ImageLoader(BufferedImage image) {
		this.image = image;
	}

	public static ImageLoader load(Path file) {
		try {
			return new ImageLoader(ImageIO.read(file.toFile()));
		} catch (IOException e) {
			unnamed.Log.logger.error(e);
			return new ImageLoader(null);
		}
	}

	public BufferedImage getImage() {
		return image;
	}
}
