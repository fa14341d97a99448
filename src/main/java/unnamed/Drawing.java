package unnamed;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import org.jogamp.vecmath.Tuple2d;

/** Drawing helpers for the views: lines, bars, texts and their sizes. */
public final class Drawing {

	private Drawing() {
	}

	/** Draws a line from {@code a} to {@code b}; a null stroke or composite keeps the current one. */
	public static void drawLine(Graphics2D g, Tuple2d a, Tuple2d b, Color color, Stroke stroke, Composite composite) {
		final Graphics2D g2 = (Graphics2D) g.create();
		apply(g2, stroke, composite);
		g2.setColor(color);
		g2.drawLine((int) a.x, (int) a.y, (int) b.x, (int) b.y);
		g2.dispose();
	}

	/**
	 * Draws a bar at {@code pos}: filled with {@code fill} (with {@code fillComposite}) and, for
	 * {@link FillStyle#FILLED_AND_HEDGE}, its edge in {@code border} with {@code borderStroke}.
	 */
	public static void drawBar(Graphics2D g, Tuple2d pos, int width, int height, FillStyle style, Paint fill,
			Paint border, Stroke borderStroke, Stroke fillStroke, Composite fillComposite, Composite borderComposite) {
		final Graphics2D g2 = (Graphics2D) g.create();
		apply(g2, fillStroke, fillComposite);
		if (fill != null) {
			g2.setPaint(fill);
			g2.fillRect((int) pos.x, (int) pos.y, width, height);
		}
		if (style == FillStyle.FILLED_AND_HEDGE && border != null) {
			apply(g2, borderStroke, borderComposite);
			g2.setPaint(border);
			g2.drawRect((int) pos.x, (int) pos.y, width, height);
		}
		g2.dispose();
	}

	/** Draws a bar as {@link #drawBar} does; {@code shadow} (when not null) is drawn below its edge first. */
	public static void drawBar(Graphics2D g, Tuple2d pos, int width, int height, FillStyle style, Paint fill,
			Paint border, Paint shadow, Stroke borderStroke, Stroke fillStroke, Composite fillComposite,
			Composite borderComposite) {
		if (shadow != null) {
			final Graphics2D g2 = (Graphics2D) g.create();
			g2.setPaint(shadow);
			g2.fillRect((int) pos.x + 2, (int) pos.y + 2, width, height);
			g2.dispose();
		}
		drawBar(g, pos, width, height, style, fill, border, borderStroke, fillStroke, fillComposite, borderComposite);
	}

	/**
	 * Draws a bar as {@link #drawBar} does when {@code draw} is true, and tells whether {@code mouse}
	 * (null: no pointer) lies on it.
	 */
	public static boolean fillOrHit(boolean draw, Tuple2d mouse, Graphics2D g, Tuple2d pos, int width, int height,
			FillStyle style, Color fill, Color border, Stroke borderStroke, Stroke fillStroke, Composite fillComposite,
			Composite borderComposite) {
		if (draw && g != null) {
			drawBar(g, pos, width, height, style, fill, border, borderStroke, fillStroke, fillComposite,
					borderComposite);
		}
		return mouse != null && new Rectangle2D.Double(pos.x, pos.y, width, height).contains(mouse.x, mouse.y);
	}

	/**
	 * Draws {@code text} with its baseline at {@code pos} in {@code color}, turned a quarter to the left
	 * when {@code vertical}, then moved by {@code form}; with an outline {@code outlineWidth} pixels wide
	 * in {@code outline} when that differs from the text's colour.
	 */
	public static void drawText(Graphics2D g, String text, Tuple2d pos, Font font, boolean vertical, Color color,
			Color outline, int outlineWidth, int angle, AffineTransform form) {
		final Graphics2D g2 = (Graphics2D) g.create();
		g2.setFont(font);
		g2.translate(pos.x, pos.y);
		g2.rotate(Math.toRadians(vertical ? angle - 90 : angle));
		if (form != null) {
			g2.transform(form);
		}
		if (outline != null && !outline.equals(color) && outlineWidth > 0) {
			g2.setColor(outline);
			for (int dx = -outlineWidth; dx <= outlineWidth; dx += outlineWidth) {
				g2.drawString(text, dx, 0);
			}
		}
		g2.setColor(color);
		g2.drawString(text, 0, 0);
		g2.dispose();
	}

	public static float measureWidth(Graphics2D g, String text, Font font) {
		return g.getFontMetrics(font).stringWidth(text);
	}

	public static float measureHeight(Graphics2D g, String text, Font font) {
		return g.getFontMetrics(font).getAscent();
	}

	/** The width of {@code text} in {@code font}. */
	public static float measureText(Graphics2D g, String text, Font font) {
		return measureWidth(g, text, font);
	}

	private static void apply(Graphics2D g, Stroke stroke, Composite composite) {
		if (stroke != null) {
			g.setStroke(stroke);
		}
		if (composite != null) {
			g.setComposite(composite);
		}
	}
}
