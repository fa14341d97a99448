/*
 * Extends the plain button with an on flag that each trigger flips before the inherited action
 * runs, so the action sees the new state. While the button is on, an outline is drawn over the
 * normal face in onIcon, or in white when onIcon is null.
 */
package ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;

import unnamed.EventType;
import unnamed.Messages;

/** A toggle button of a bar drawn over a view: it shows its second icon while it is on. */
public class Mode2 extends Level2 {

	private final Paint onIcon;
	private boolean on;

	public Mode2(Paint icon, Paint rolloverIcon, Paint onIcon, Color color, Messages text, EventType... triggers) {
		super(icon, rolloverIcon, color, text, triggers);
		this.onIcon = onIcon;
	}

	public boolean isOn() {
		return on;
	}

	@Override
	public boolean trigger(unnamed.PointerEvent event) {
		on = !on;
		return super.trigger(event);
	}

	@Override
	public void paint(Graphics2D g, Rectangle bounds, boolean hover) {
		super.paint(g, bounds, hover);
		if (on) {
			g.setPaint(onIcon != null ? onIcon : Color.WHITE);
			g.drawRoundRect(bounds.x + 1, bounds.y + 1, bounds.width - 3, bounds.height - 3, 6, 6);
		}
	}
}
