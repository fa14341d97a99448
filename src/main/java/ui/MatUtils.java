/*
 * Uses its image as a texture anchored at (0, 0) at the image's own size. It keeps the image so
 * that callers can read its dimensions.
 */
package ui;

import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/** An icon of an overlay button: its image, used as the paint of the button's face. */
public class MatUtils extends TexturePaint {

	private final BufferedImage image;

	public MatUtils(BufferedImage image) {
		super(image, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
		this.image = image;
	}

	public BufferedImage getIconImage() {
		return image;
	}
}
