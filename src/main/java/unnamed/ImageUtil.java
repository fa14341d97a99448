/*
 * A static toolbox for images: reading from files, paths and URLs, writing through ImageIO,
 * scaling, cropping, copying, colour remapping and conversion to a Java3D texture. Depending on
 * the overload, readers either throw IOException or log it and return null, while writers log the
 * error and return false. Scaled and copied images keep the source's type, except TYPE_CUSTOM,
 * which becomes TYPE_INT_ARGB because a BufferedImage cannot be constructed with a custom type.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.jogamp.java3d.ImageComponent;
import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.Texture2D;

/** Image helpers: colour tables, reading, scaling, cutting and writing images. */
public final class ImageUtil {

	private ImageUtil() {
	}

	/** A switch that a workspace's settings file sets under a hidden key; nothing in the program reads it. */
	private static boolean flag;

	public static void a(boolean value) {
		flag = value;
	}

	/** The size of a {@code width} by {@code height} image scaled to fit into {@code bounds}, its sides kept in proportion. */
	public static java.awt.Dimension fit(int width, int height, java.awt.Dimension bounds) {
		// The smaller ratio makes the limiting side fill its bound; for example, 400 by 200 into
		// 100 by 100 gives a scale of 0.25 and a size of 100 by 50.
		final double scale = Math.min(bounds.getWidth() / width, bounds.getHeight() / height);
		return new java.awt.Dimension((int) Math.round(width * scale), (int) Math.round(height * scale));
	}

	/** The colour with each of its red, green and blue values looked up in {@code table} (256 entries). */
	public static int remapColor(int rgb, int[] table) {
		// Each channel byte indexes the table, so the table needs 256 entries; for example, rgb
		// 0x80102030 looks up table[0x10], table[0x20] and table[0x30].
		final int r = table[(rgb >> 16) & 0xff];
		final int g = table[(rgb >> 8) & 0xff];
		final int b = table[rgb & 0xff];
		// Alpha is kept as it was, and each looked-up value is masked to 8 bits, so table values
		// above 255 wrap around.
		return (rgb & 0xff000000) | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
	}

	/** Writes the image to the file in the format; false when it could not be written. */
	/** The grey level (0 to 255) of the colour (r, g, b): its luma, with the weights of ITU-R BT.601. */
	public static int toGray(int r, int g, int b) {
		// Example: pure red (255, 0, 0) gives round(76.245) = 76.
		return (int) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
	}

	public static boolean save(BufferedImage image, String fileName, ImageFormat format) {
		return save(image, new File(fileName), format);
	}

	public static boolean save(BufferedImage image, File file, ImageFormat format) {
		try {
			// JPEG keeps no alpha channel
			final BufferedImage written = format == ImageFormat.JPG && image.getColorModel().hasAlpha()
					? copy(image, BufferedImage.TYPE_INT_RGB) : image;
			// The ImageIO format name is the lower-cased constant, "jpg" or "png". ImageIO.write
			// returns false when no writer accepts the name, as with "undefined".
			return ImageIO.write(written, format.name().toLowerCase(java.util.Locale.ROOT), file);
		} catch (IOException e) {
			// Only IOException is caught, so other exceptions reach the caller.
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	public static boolean save(BufferedImage image, Path path, ImageFormat format) {
		return save(image, path.toFile(), format);
	}

	public static boolean saveToPath(BufferedImage image, Path path, ImageFormat format) {
		return save(image, path.toFile(), format);
	}

	public static boolean write(BufferedImage image, File file, ImageFormat format) {
		return save(image, file, format);
	}

	/** The image at {@code url}, or null when there is none or it cannot be read. */
	public static BufferedImage loadImage(java.net.URL url) {
		// A null URL returns null without calling ImageIO, which would throw
		// IllegalArgumentException for it.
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

	/** Writes the image to the file in the format; false when it could not be written. */
	public static boolean write(BufferedImage image, java.nio.file.Path file, ImageFormat format) {
		// Goes through the String overload, which builds a File from the path's text.
		return save(image, file.toString(), format);
	}

	/** The image as one whose pixels are ARGB ints (the image itself when it is one). */
	public static BufferedImage toIntArgb(BufferedImage image) {
		// The image is returned as is when it is already INT_ARGB, so the caller then shares the
		// source's pixels.
		if (image.getType() == BufferedImage.TYPE_INT_ARGB) {
			return image;
		}
		final BufferedImage argb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		// Drawing converts any source type into ARGB pixels.
		argb.createGraphics().drawImage(image, 0, 0, null);
		return argb;
	}

	/** The image in the file, or null when it is none. */
	public static BufferedImage read(String path) throws IOException {
		// Unlike the Path overload, this one lets IOException reach the caller; ImageIO.read
		// returns null when no reader accepts the file.
		return ImageIO.read(new File(path));
	}

	public static BufferedImage read(URL url) throws IOException {
		return ImageIO.read(url);
	}

	/** The size of the image in the file, read from its header; null when it is no image. */
	public static Dimension readSize(File file) {
		// Only the header is read, through an ImageInputStream, so a large image's size is found
		// without decoding its pixels; the try closes the stream.
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			// createImageInputStream gives null when no stream can be made for the file, and that
			// case is handled like a file with no reader.
			final Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
			if (readers == null || !readers.hasNext()) {
				return null;
			}
			final ImageReader reader = readers.next();
			try {
				// setInput must come before getWidth(0), because a reader without input throws
				// IllegalStateException.
				reader.setInput(in);
				return new Dimension(reader.getWidth(0), reader.getHeight(0));
			} finally {
				// dispose frees the reader even when getWidth or getHeight throws.
				reader.dispose();
			}
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			return null;
		}
	}

	/** The image in the file {@code path}, or null when it holds none. */
	public static BufferedImage read(java.nio.file.Path path) {
		try {
			// This overload logs the error and returns null instead of throwing.
			return ImageIO.read(path.toFile());
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}

	/** The region of the image (sharing its pixels). */
	public static BufferedImage crop(BufferedImage image, int x, int y, int width, int height) {
		// getSubimage shares the raster, so painting on the result changes the source, and a
		// region outside the image throws RasterFormatException.
		return image.getSubimage(x, y, width, height);
	}

	/** A copy of the image with pixels of its own. */
	public static BufferedImage copy(BufferedImage image) {
		// TYPE_CUSTOM cannot be passed to the BufferedImage constructor, so such images are copied
		// as INT_ARGB.
		return copy(image, image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType());
	}

	private static BufferedImage copy(BufferedImage image, int type) {
		final BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), type);
		final Graphics2D g = copy.createGraphics();
		g.drawImage(image, 0, 0, null);
		// dispose releases the graphics context once the copy has been drawn.
		g.dispose();
		return copy;
	}

	/** The image drawn at {@code width} x {@code height}, smoothly. */
	public static BufferedImage resize(BufferedImage image, int width, int height) {
		final BufferedImage resized = new BufferedImage(width, height,
				image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType());
		final Graphics2D g = resized.createGraphics();
		// Bilinear interpolation gives smoother scaling than nearest-neighbour sampling.
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return resized;
	}

	/** The image scaled to {@code width} x {@code height} with the {@link Image} scaling {@code hints}. */
	public static BufferedImage scale(BufferedImage image, int width, int height, int hints) {
		// The result is always INT_ARGB, whatever the source type, unlike resize.
		final BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = scaled.createGraphics();
		// getScaledInstance does the scaling with the given hints, for example Image.SCALE_SMOOTH,
		// and drawing it into a BufferedImage turns the result back into one.
		g.drawImage(image.getScaledInstance(width, height, hints), 0, 0, null);
		g.dispose();
		return scaled;
	}

	/** The image at {@code width} x {@code height}, drawn inside a border of {@code margin} pixels. */
	public static BufferedImage resizeWithMargin(BufferedImage image, int width, int height, int margin) {
		// Without a margin, the image is returned unchanged when its size already matches, and
		// resized otherwise.
		if (margin <= 0) {
			return image.getWidth() == width && image.getHeight() == height ? image : resize(image, width, height);
		}
		final BufferedImage framed = new BufferedImage(width, height, image.getType() == BufferedImage.TYPE_CUSTOM
				? BufferedImage.TYPE_INT_ARGB : image.getType());
		final Graphics2D g = framed.createGraphics();
		// The image is drawn into the inner area; for example, 100 by 80 with a margin of 10 draws
		// it at (10, 10) as 80 by 60. The border keeps the new image's zeroed pixels: transparent
		// for types with alpha, black otherwise.
		g.drawImage(image, margin, margin, width - 2 * margin, height - 2 * margin, null);
		g.dispose();
		return framed;
	}

	/** The pixels of the whole image, in the form its raster takes them back. */
	public static Object getPixelData(BufferedImage image) {
		// The array type follows the raster's transfer type, for example int[] for INT_ARGB or
		// byte[] for byte rasters.
		return image.getRaster().getDataElements(0, 0, image.getWidth(), image.getHeight(), null);
	}

	/** A colour for a value from 0 (blue) through green to 1 (red) and above. */
	public static Color colorFor(float value) {
		// Values are clamped to 0..1 and mapped to hues from 2/3 (blue) down to 0 (red); for
		// example, 0.5 gives hue 1/3, which is green.
		final float clamped = Math.max(0f, Math.min(1f, value));
		return Color.getHSBColor((1f - clamped) * 2f / 3f, 1f, 1f);
	}

	/** The image as a Java3D texture. */
	public static Texture toTexture(BufferedImage image) {
		// The texture format and the image component format both follow the image's alpha, so they
		// always agree on RGB or RGBA.
		final boolean alpha = image.getColorModel().hasAlpha();
		final Texture2D texture = new Texture2D(Texture.BASE_LEVEL, alpha ? Texture.RGBA : Texture.RGB,
				image.getWidth(), image.getHeight());
		texture.setImage(0, new ImageComponent2D(alpha ? ImageComponent.FORMAT_RGBA : ImageComponent.FORMAT_RGB, image));
		// Filtering is linear on the base level only, since the texture is made with BASE_LEVEL
		// and so has no mipmaps.
		texture.setMinFilter(Texture.BASE_LEVEL_LINEAR);
		texture.setMagFilter(Texture.BASE_LEVEL_LINEAR);
		// ALLOW_IMAGE_READ lets the image be read back once the texture is live or compiled.
		texture.setCapability(Texture.ALLOW_IMAGE_READ);
		return texture;
	}

	/** The image scaled down (keeping its proportions) so that neither side is longer than {@code max}; the image itself when it is not longer. */
	public static BufferedImage scaleToMax(BufferedImage image, int max) {
		// A null image is returned as null, and an image that already fits is returned unscaled.
		if (image == null || Math.max(image.getWidth(), image.getHeight()) <= max) {
			return image;
		}
		// Example: 4000 by 3000 with max 1000 gives a scale of 0.25 and a size of 1000 by 750;
		// Math.max(1, ...) keeps a very thin side at one pixel.
		final double scale = (double) max / Math.max(image.getWidth(), image.getHeight());
		final int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
		final int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
		final BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		final java.awt.Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return scaled;
	}

	/** Loads OpenCV's native library, the one that its package brings. */
	public static void init() {
		nu.pattern.OpenCV.loadLocally();
	}
	/** Writes the image, for debugging, as a PNG of that name in the log folder when the debug log is on. */
	public static void dump(BufferedImage image, String name) {
		if (Log.logger.isDebugEnabled()) {
			// The file is the name plus ".png" inside Log.logDirectory, and an existing file of
			// that name is overwritten.
			save(image, new File(Log.logDirectory, name + ImageFormat.PNG.extension()).getPath(), ImageFormat.PNG);
		}
	}

	/** A copy of the image, of the type given; with {@code content} its pixels too, else blank. */
	public static BufferedImage copyImage(BufferedImage image, boolean content, int type) {
		// A blank copy keeps the new image's zeroed pixels, which are transparent where the type
		// has alpha.
		final BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), type);
		if (content) {
			copy.createGraphics().drawImage(image, 0, 0, null);
		}
		return copy;
	}
}
