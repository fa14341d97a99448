/*
 * Three constants, each building at class load its own 4 by 4 ARGB image filled with one colour:
 * fully transparent, white or magenta.
 */
package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * The images that stand in for a texture: transparent, white, and the one shown when an image cannot be
 * loaded.
 */
public enum DefaultTextureSpec {
	TRANSP(new Color(0, 0, 0, 0)), WHITE(Color.WHITE), ERROR(Color.MAGENTA);

	/** The mask that the stand-in lays over a layer: none. */
	public final MaskSpec texture = MaskSpec.DEFAULT;

	/** A small image of the colour. */
	public final BufferedImage image;

	DefaultTextureSpec(Color color) {
		// TYPE_INT_ARGB keeps the alpha channel, so TRANSP's zero alpha stays transparent.
		image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 4; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
	}
}
