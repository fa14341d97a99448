package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Image helpers: colour tables and writing images to files. */
public final class ImageUtil {

	private ImageUtil() {
	}

	/** The size of a {@code width} by {@code height} image scaled to fit into {@code bounds}, its sides kept in proportion. */
	public static java.awt.Dimension fit(int width, int height, java.awt.Dimension bounds) {
		final double scale = Math.min(bounds.getWidth() / width, bounds.getHeight() / height);
		return new java.awt.Dimension((int) Math.round(width * scale), (int) Math.round(height * scale));
	}

	/** The colour with each of its red, green and blue values looked up in {@code table} (256 entries). */
	public static int remapColor(int rgb, int[] table) {
		final int r = table[(rgb >> 16) & 0xff];
		final int g = table[(rgb >> 8) & 0xff];
		final int b = table[rgb & 0xff];
		return (rgb & 0xff000000) | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
	}

	/** Writes the image to the file in the format; false when it could not be written. */
	public static boolean save(BufferedImage image, String fileName, ImageFormat format) {
		try {
			return ImageIO.write(image, format.name().toLowerCase(java.util.Locale.ROOT), new File(fileName));
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	/** The image at {@code url}, or null when there is none or it cannot be read. */
	public static BufferedImage loadImage(java.net.URL url) {
		if (url == null) {
			return null;
		}
		try {
			return ImageIO.read(url);
		} catch (IOException e) {
			Log.logger.warn(Log.stackTrace(e));
			return null;
		}
	}
	/** The image in the file, or null when there is none. */
	public static BufferedImage read(String fileName) throws IOException {
		return ImageIO.read(new File(fileName));
	}

	/** Writes the image to the file in the format; false when it could not be written. */
	public static boolean write(BufferedImage image, java.nio.file.Path file, ImageFormat format) {
		return save(image, file.toString(), format);
	}

	/** The image as one whose pixels are ARGB ints (the image itself when it is one). */
	public static BufferedImage toIntArgb(BufferedImage image) {
		if (image.getType() == BufferedImage.TYPE_INT_ARGB) {
			return image;
		}
		final BufferedImage argb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		argb.createGraphics().drawImage(image, 0, 0, null);
		return argb;
	}
}
