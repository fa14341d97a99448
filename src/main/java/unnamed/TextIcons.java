/*
 * Renders a text once into a transparent image sized by font metrics and wraps the image as an
 * icon; the icon does not follow any later change.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Icons that show a text. */
public final class TextIcons {

	private TextIcons() {
	}

	/** An icon of {@code text} in {@code color}. */
	public static Icon create(Color color, String text) {
		final Font font = new Font(Font.SANS_SERIF, Font.BOLD, 12);
		// A 1x1 image supplies a graphics context only to measure the font before the real size is
		// known.
		final Graphics2D probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		final FontMetrics metrics = probe.getFontMetrics(font);
		probe.dispose();
		// The string width plus 4 leaves 2 pixels on each side; the height is the font's line
		// height.
		final BufferedImage image = new BufferedImage(Math.max(1, metrics.stringWidth(text) + 4), metrics.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(font);
		g.setColor(color);
		// drawString takes the baseline, so a y equal to the ascent puts the text's top at the
		// image's top.
		g.drawString(text, 2, metrics.getAscent());
		g.dispose();
		return new ImageIcon(image);
	}
}
