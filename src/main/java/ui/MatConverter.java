/*
 * Static helpers for overlay buttons. loadIcon reads an image, redraws it into a square ARGB image
 * of the given size, and wraps it as a MatUtils paint. choose builds a paint that checks its
 * condition again on every use, so a button face can follow some state without being reset. The
 * setters only pass their values on to the items.
 */
package ui;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import unnamed.Dimensions;
import unnamed.Log;

/** Loads the icons of overlay buttons and sets them on the buttons. */
public final class MatConverter {

	private MatConverter() {
	}

	/** The icon in {@code file}, scaled to {@code size} pixels; null when it cannot be read. */
	public static MatUtils loadIcon(Path file, int size, Object owner) {
		// A missing path or a directory gives null before any read is tried.
		if (file == null || !file.toFile().isFile()) {
			return null;
		}
		try {
			final BufferedImage image = ImageIO.read(file.toFile());
			// ImageIO returns null when no reader knows the format.
			if (image == null) {
				return null;
			}
			final BufferedImage scaled = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
			// Stretches the whole image to size × size, so a source that is not square loses its
			// aspect ratio.
			scaled.createGraphics().drawImage(image, 0, 0, size, size, null);
			return new MatUtils(scaled);
		} catch (java.io.IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			return null;
		}
	}

	public static void setColor(Dimensions dimensions, Color color) {
		dimensions.color = color;
	}

	public static void setIcon(Level2 item, Paint icon) {
		item.setIcon(icon);
	}

	public static void setRolloverIcon(Level2 item, Paint icon) {
		item.setRolloverIcon(icon);
	}

	/** A paint that is {@code whenTrue} while {@code condition} holds, else {@code whenFalse}; null when both are. */
	public static Paint choose(Paint whenTrue, Paint whenFalse, BooleanSupplier condition) {
		if (whenTrue == null && whenFalse == null) {
			return null;
		}
		return new Paint() {
			private Paint current() {
				final Paint paint = condition.getAsBoolean() ? whenTrue : whenFalse;
				// A null branch falls back to dark grey, so a paint is always returned.
				return paint != null ? paint : Color.DARK_GRAY;
			}

			@Override
			public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
					AffineTransform xform, RenderingHints hints) {
				return current().createContext(cm, deviceBounds, userBounds, xform, hints);
			}

			@Override
			public int getTransparency() {
				return current().getTransparency();
			}
		};
	}
}
