/*
 * Draws onto a Graphics2D for the views: 2D lines, bars, text with outlines, markers and labels at
 * projected scene points, and arcs. It also measures text, scales icons and tests whether a point
 * is in front of a camera. Most methods work on a copy of the graphics, so colour, stroke,
 * composite and transform changes never reach the caller's context. Methods that take scene points
 * project them through the view or camera first and draw nothing when that projection gives null.
 */
package unnamed;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.BasicStroke;
import java.util.List;

import org.jogamp.vecmath.Tuple2d;

import geometry.Coordinate3;
import geometry.Point2d2;
import geometry.Point32;

/** Drawing helpers for the views: lines, bars, texts and their sizes. */
public final class Drawing {

	/** The marker state that the appearance builders test: null until a caller stores one. */
	private static String state;

	private Drawing() {
	}

	public static String getState() {
		return state;
	}

	/** Draws a line from {@code a} to {@code b}; a null stroke or composite keeps the current one. */
	public static void drawLine(Graphics2D g, Tuple2d a, Tuple2d b, Color color, Stroke stroke, Composite composite) {
		// A copy, disposed afterwards, keeps the stroke and composite from leaking to the caller.
		final Graphics2D g2 = (Graphics2D) g.create();
		apply(g2, stroke, composite);
		g2.setColor(color);
		// Coordinates are truncated to whole pixels, so 3.9 draws at 3.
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
		// The fill stroke and composite are set first; the border's, when given, replace them only
		// for the edge.
		apply(g2, fillStroke, fillComposite);
		if (fill != null) {
			g2.setPaint(fill);
			g2.fillRect((int) pos.x, (int) pos.y, width, height);
		}
		if (style == FillStyle.FILLED_AND_HEDGE && border != null) {
			apply(g2, borderStroke, borderComposite);
			g2.setPaint(border);
			// drawRect covers width plus one pixels, so the edge reaches one pixel past the fill
			// on the right and at the bottom.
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
			// The shadow is the bar's rectangle moved 2 pixels right and down. It is filled before
			// the bar, so the bar covers all of it but its lower-right rim.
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
		// Drawing also needs a graphics; a null g with draw true just skips drawing.
		if (draw && g != null) {
			drawBar(g, pos, width, height, style, fill, border, borderStroke, fillStroke, fillComposite,
					borderComposite);
		}
		// The hit test runs whether or not anything is drawn. Left and top edges count as inside;
		// right and bottom edges do not.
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
		// Angles are in degrees; vertical takes 90 off, so angle 0 becomes -90, a quarter turn
		// counterclockwise on a y-down screen.
		g2.rotate(Math.toRadians(vertical ? angle - 90 : angle));
		if (form != null) {
			g2.transform(form);
		}
		if (outline != null && !outline.equals(color) && outlineWidth > 0) {
			g2.setColor(outline);
			// The outline is three copies at dx = -w, 0 and +w, so width 2 draws at -2, 0 and 2.
			// It widens the text sideways only.
			for (int dx = -outlineWidth; dx <= outlineWidth; dx += outlineWidth) {
				g2.drawString(text, dx, 0);
			}
		}
		g2.setColor(color);
		g2.drawString(text, 0, 0);
		g2.dispose();
	}

	public static float measureWidth(Graphics2D g, String text, Font font) {
		// stringWidth is an int, so the width is a whole number of pixels despite the float.
		return g.getFontMetrics(font).stringWidth(text);
	}

	public static float measureHeight(Graphics2D g, String text, Font font) {
		// Only the ascent counts, so descenders below the baseline are not included.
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

	// markers, lines and labels of the scene, drawn where the view shows their scene points

	/**
	 * Draws a square marker {@code size} pixels wide at the scene point {@code p}: {@code fill} inside when
	 * {@code filled}, {@code edge} round it when {@code outlined}; nothing when the view does not show the point.
	 */
	public static void drawVertex(Coordinate3 p, int size, Spatial view, Graphics2D g, Color fill, Color edge,
			boolean filled, boolean outlined, Composite composite) {
		final Point2d2 pixel = view.toScreen(p);
		if (pixel == null) {
			return;
		}
		final Graphics2D g2 = (Graphics2D) g.create();
		apply(g2, null, composite);
		// The marker is centred on the pixel. With size 5 at x 100 its left edge is 98, since 5 /
		// 2 is 2.
		final int x = (int) pixel.x - size / 2, y = (int) pixel.y - size / 2;
		if (filled && fill != null) {
			g2.setColor(fill);
			g2.fillRect(x, y, size, size);
		}
		if (outlined && edge != null) {
			g2.setColor(edge);
			g2.drawRect(x, y, size, size);
		}
		g2.dispose();
	}

	/** As {@link #drawVertex}; {@code round}: a round marker. */
	public static void drawVertex(Coordinate3 p, int size, Spatial view, Graphics2D g, Color fill, Color edge,
			boolean filled, boolean outlined, Composite composite, boolean round) {
		// The round flag is not passed on, so this always draws the square marker.
		drawVertex(p, size, view, g, fill, edge, filled, outlined, composite);
	}

	/** Draws a marker of {@code color} at the scene point {@code p}. */
	public static void drawMarker(Coordinate3 p, Object style, int size, Color color, Spatial view, Graphics2D g) {
		// A null point draws nothing, and the one colour serves as both fill and edge.
		if (p != null) {
			drawVertex(p, size, view, g, color, color, true, true, null);
		}
	}

	/** Draws the line between scene points {@code a} and {@code b}, {@code width} wide (scene units, at least a pixel). */
	public static void drawLine(Coordinate3 a, Coordinate3 b, double width, Color color, Spatial view, Graphics2D g) {
		final Point2d2 pa = view.toScreen(a);
		final Point2d2 pb = view.toScreen(b);
		if (pa != null && pb != null) {
			// The width is divided by the view's x() and clamped at one pixel, so width 0 draws
			// one pixel wide.
			final float pixels = (float) Math.max(1, width / view.x());
			drawLine(g, pa, pb, color, new BasicStroke(pixels), null);
		}
	}

	/**
	 * Draws the line from scene point (x1, y1, z1) to (x2, y2, z2) in {@code color} with {@code stroke} and
	 * {@code composite}.
	 */
	public static void drawLine(double x1, double y1, double z1, double x2, double y2, double z2, boolean arrowStart,
			boolean arrowEnd, double offset, boolean dashed, boolean visible, Color color, Color outline,
			Object style, Stroke stroke, Object label, Composite composite, Spatial view, Graphics2D g) {
		final Point2d2 pa = view.toScreen(new Point32(x1, y1, z1));
		final Point2d2 pb = view.toScreen(new Point32(x2, y2, z2));
		if (visible && pa != null && pb != null) {
			drawLine(g, pa, pb, color, stroke, composite);
		}
	}

	/** Draws the polyline of scene points {@code points} in {@code color}. */
	public static void shape(List<? extends Coordinate3> points, Object style, CoordinateSystem system, Color color,
			Spatial view, Graphics2D g) {
		// A null list or fewer than two points draws nothing; each pair of neighbours becomes a
		// one-pixel segment.
		for (int i = 0; points != null && i + 1 < points.size(); i++) {
			drawLine(points.get(i), points.get(i + 1), 0, color, view, g);
		}
	}

	/** Draws {@code text} beside the scene point {@code p}, on a dark box when {@code boxed}. */
	public static void drawLabel(Coordinate3 p, String text, boolean boxed, boolean above, Color color,
			Color background, int dx, int dy, int margin, Font font, Spatial view, Graphics2D g, boolean outlined) {
		final Point2d2 pixel = view.toScreen(p);
		if (pixel == null || text == null) {
			return;
		}
		final Graphics2D g2 = (Graphics2D) g.create();
		if (font != null) {
			g2.setFont(font);
		}
		// The margin moves the text right and up from the offset pixel, and the box then reaches a
		// further margin out on every side.
		final int x = (int) pixel.x + dx + margin, y = (int) pixel.y + dy - margin;
		if (boxed) {
			// The default background is black at alpha 160 of 255, so the scene shows through it.
			g2.setColor(background != null ? background : new Color(0, 0, 0, 160));
			final java.awt.FontMetrics metrics = g2.getFontMetrics();
			g2.fillRect(x - margin, y - metrics.getAscent() - margin, metrics.stringWidth(text) + 2 * margin,
					metrics.getHeight() + 2 * margin);
		}
		// A null colour gives white text.
		g2.setColor(color != null ? color : Color.WHITE);
		g2.drawString(text, x, y);
		g2.dispose();
	}

	/** Draws an arc of {@code angle} radians, {@code length} pixels about {@code at}: how far an edit has turned. */
	public static void drawAngleCue(java.awt.geom.Point2D at, float length, double angle, Color color, Spatial view,
			Graphics2D g) {
		final Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(color);
		// The arc starts at 90 degrees, the top, and the negated extent turns it clockwise on
		// screen, so angle π/2 sweeps from the top to the right.
		g2.drawArc((int) (at.getX() - length), (int) (at.getY() - length), (int) (2 * length), (int) (2 * length), 90,
				(int) -Math.toDegrees(angle));
		g2.dispose();
	}

	/** The scene point as text, as the coordinate system {@code system} shows it. */
	public static String formatPosition(Point32 p, Object format, CoordinateSystem system) {
		// Format and system are not used. Locale.ROOT keeps a dot as the decimal mark, so (1, 2.5,
		// 0) gives "1.000 2.500 0.000".
		return String.format(java.util.Locale.ROOT, "%.3f %.3f %.3f", p.x, p.y, p.z);
	}

	/** The image at {@code url} as an icon of {@code size} pixels square; null when there is none. */
	public static javax.swing.ImageIcon scaledIcon(java.net.URL url, int size) {
		// Scaling always gives a square, which stretches images that are not square.
		return url == null ? null
				: new javax.swing.ImageIcon(new javax.swing.ImageIcon(url).getImage().getScaledInstance(size, size, java.awt.Image.SCALE_SMOOTH));
	}

	/** True when {@code point} lies in front of a camera standing at {@code eye} looking in {@code direction}. */
	public static boolean isVisible(geometry.Point32 point, geometry.Point32 eye, geometry.Vector3 direction) {
		// A dot product with the look direction: with the eye at the origin looking along +z, the
		// point (0, 0, -2) gives -2 and is behind. Points at exactly 0 count as not visible.
		return (point.x - eye.x) * direction.x + (point.y - eye.y) * direction.y + (point.z - eye.z) * direction.z > 0;
	}

	/**
	 * Draws the scene's line from (x1, y1, z1) to (x2, y2, z2) as {@code camera} shows it, in {@code color}
	 * with {@code stroke} and {@code composite} (null: the current ones); the flags, the width and the
	 * other colours are not used here.
	 */
	public static void drawLine(double x1, double y1, double z1, double x2, double y2, double z2, boolean b1,
			boolean b2, double width, boolean b3, boolean b4, Color color, Color color2, Object shadow, Stroke stroke,
			Object pattern, Composite composite, Reference camera, Graphics2D g) {
		// If either end fails to project, the whole line is skipped; no clipping is done.
		final java.awt.Point a = camera.toScreen(x1, y1, z1);
		final java.awt.Point b = camera.toScreen(x2, y2, z2);
		if (a != null && b != null) {
			drawLine(g, new org.jogamp.vecmath.Point2d(a.x, a.y), new org.jogamp.vecmath.Point2d(b.x, b.y), color, stroke,
					composite);
		}
	}

	/** Draws the scene's point as {@code camera} shows it: a disc {@code size} pixels wide, filled and outlined. */
	public static void drawPoint(geometry.Point32 point, int size, Reference camera, Graphics2D g, Color color,
			Color fill, boolean filled, boolean outlined, Composite composite) {
		// The disc is centred on the pixel: size 6 at (50, 50) draws in the box from 47 to 53.
		final java.awt.Point p = camera.toScreen(point.x, point.y, point.z);
		if (p == null) {
			return;
		}
		final Graphics2D g2 = (Graphics2D) g.create();
		apply(g2, null, composite);
		// The fill goes before the outline, so the outline is drawn on top.
		if (filled) {
			g2.setColor(fill);
			g2.fillOval(p.x - size / 2, p.y - size / 2, size, size);
		}
		if (outlined) {
			g2.setColor(color);
			g2.drawOval(p.x - size / 2, p.y - size / 2, size, size);
		}
		g2.dispose();
	}
}
