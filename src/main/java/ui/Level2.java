/*
 * A square button whose side is the icon's width when the icon is a MatUtils image, otherwise 30,
 * or a size given outright. Painting uses the rollover icon while hovered when there is one,
 * otherwise the icon, otherwise a solid colour that brightens on hover. The text is drawn only on
 * a plain face.
 */
package ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;

import unnamed.EventType;
import unnamed.Messages;

/** A button of a bar drawn over a view: an icon (and one for the pointer over it) or a plain face, and a text. */
public class Level2 extends Node {

	private final int size;
	private final Color color;
	private final int triggerMask;
	private Paint icon;
	private Paint rolloverIcon;

	public Level2(Paint icon, Paint rolloverIcon, Color color, Messages text, EventType... triggers) {
		// Other paints have no known size, so they fall back to 30 pixels.
		this.size = icon instanceof MatUtils image ? image.getIconImage().getWidth() : 30;
		this.icon = icon;
		this.rolloverIcon = rolloverIcon;
		this.color = color;
		// The first trigger type combines all the given ones into a single bit mask; passing none
		// gives 0.
		this.triggerMask = triggers.length == 0 ? 0 : triggers[0].mask(triggers);
		setText(text);
	}

	public Level2(int size, Messages text) {
		this.size = size;
		this.color = Color.DARK_GRAY;
		this.triggerMask = EventType.EVT_TYPE_MOUSE_PRESSED.mask(EventType.EVT_TYPE_MOUSE_RELEASED);
		setText(text);
	}

	public void setIcon(Paint icon) {
		this.icon = icon;
	}

	public void setRolloverIcon(Paint rolloverIcon) {
		this.rolloverIcon = rolloverIcon;
	}

	public int getTriggerMask() {
		return triggerMask;
	}

	@Override
	public int getButtonWidth() {
		return size;
	}

	@Override
	public int getButtonHeight() {
		return size;
	}

	@Override
	public void paint(Graphics2D g, Rectangle bounds, boolean hover) {
		final Paint face = hover && rolloverIcon != null ? rolloverIcon : icon;
		g.setPaint(face != null ? face : hover ? color.brighter() : color);
		g.fillRoundRect(bounds.x + 2, bounds.y + 2, bounds.width - 4, bounds.height - 4, 6, 6);
		final String label = getText() == null ? "" : getText().getText();
		if (face == null && !label.isEmpty()) {
			g.setColor(Color.WHITE);
			g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
			// The baseline sits 4 pixels below the vertical middle: for a 30-pixel button at y 0,
			// that is 15 + 4 = 19.
			g.drawString(label, bounds.x + 4, bounds.y + bounds.height / 2 + 4);
		}
	}
}
