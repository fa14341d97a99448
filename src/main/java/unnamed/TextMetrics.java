package unnamed;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * A class for getting the dimensions of a string.
 * 
 * A TextMetrics instance is tied to a specific font. It can be reused for
 * different texts using the same font. If the font is changed, this instance
 * becomes invalid.
 *
 */

public class TextMetrics
{
	private Font fm;
	private FontRenderContext frc;

	/**
	 * Constructor takes the Graphics2D instance the text metrics will be used
	 * with.
	 */
	public TextMetrics(Graphics2D g)
	{
		fm = g.getFont();
		frc = g.getFontRenderContext();
	}

	private Rectangle2D getStringBounds(String text)
	{
		Rectangle2D stringBounds = fm.getStringBounds(text, frc);
		return stringBounds;
	}

	/**
	 * Returns the width of a text message.
	 */
	public double getTextWidth(String text)
	{
		return getStringBounds(text).getWidth();
	}

	/**
	 * Returns the height of a text message.
	 */
	public double getTextHeight(String text)
	{
		return getStringBounds(text).getHeight();
	}
}
