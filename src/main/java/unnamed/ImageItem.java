/*
 * A media item whose image is read lazily on the first getImage call and cached for later calls.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/** An image of a media library, read from its file when first shown. */
public class ImageItem extends MediaItem {

	private BufferedImage image;

	public ImageItem(Path path) {
		super(path);
	}

	/** The image, or null when its file cannot be read. */
	public BufferedImage getImage() {
		// A failed read, or a file ImageIO cannot decode, leaves the field null, so every later
		// call tries the file again.
		if (image == null) {
			try {
				image = ImageIO.read(getPath().toFile());
			} catch (IOException e) {
				Log.logger.warn(e.getMessage());
			}
		}
		return image;
	}
}
