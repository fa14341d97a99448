/*
 * Provides an annotation tool for the screenshot dialog: one click places the text's top-left
 * corner, keys then edit the text, and draw paints it. Drawing maps image coordinates through the
 * view transform, wraps each paragraph at the width when one is set, and sizes the background box
 * to the widest line plus 4 pixels. The font size is fixed at creation from the host; the colours
 * come from the host at first and from setText afterwards.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/** A text typed at the clicked point, on a background box; lines wrap at its width when it has one. */
class TextTool extends PointTool {

	private final StringBuilder text = new StringBuilder();
	private final int fontSize;
	private Color foreground;
	private Color background;
	private int width;

	TextTool(ScreenshotDialog host) {
		super(host);
		this.fontSize = host.getFontSize();
		this.foreground = host.getFirstColor();
		this.background = host.getSecondColor();
	}

	@Override
	AnnotationShape getShape() {
		return AnnotationShape.TEXTS;
	}

	@Override
	int getPointCount() {
		return 1;
	}

	@Override
	int getCursorType() {
		return Cursor.TEXT_CURSOR;
	}

	/** Sets the text, where it stands and its colours. */
	void setText(String value, Point2D at, Color fg, Color bg) {
		// Clears first, so the tool then holds exactly one point and exactly the given text.
		text.setLength(0);
		text.append(value);
		points.clear();
		points.add(at);
		foreground = fg;
		background = bg;
	}

	/** The width (in the image's pixels) that lines wrap at; 0 for none. */
	void setWidth(int width) {
		this.width = width;
	}

	/** Types the key into the text once it has its place: characters, Enter for a new line, Backspace. */
	boolean handleKey(KeyEvent event) {
		// Before the point is placed, every key returns false, marking it as unused.
		if (!isComplete()) {
			return false;
		}
		// Backspace on an empty text is still consumed.
		if (event.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			if (text.length() > 0) {
				text.setLength(text.length() - 1);
			}
			return true;
		}
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			text.append('\n');
			return true;
		}
		final char c = event.getKeyChar();
		// Undefined characters, control characters and Ctrl combinations are skipped and return
		// false.
		if (c != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(c) && !event.isControlDown()) {
			text.append(c);
			return true;
		}
		return false;
	}

	String getText() {
		return text.toString();
	}

	@Override
	Shape shape(Point2D from, Point2D to) {
		// An empty rectangle at the point; the size of the drawn box comes from draw.
		return new Rectangle2D.Double(from.getX(), from.getY(), 0, 0);
	}

	@Override
	void draw(Graphics g, AffineTransform transform, boolean selected) {
		if (points.isEmpty() || text.length() == 0) {
			return;
		}
		final Graphics2D g2 = (Graphics2D) g.create();
		g2.transform(transform);
		// The size is in image pixels, since the transform was applied first and scales it.
		g2.setFont(g2.getFont().deriveFont(Font.PLAIN, fontSize));
		final FontMetrics metrics = g2.getFontMetrics();
		final TextMetrics measure = new TextMetrics(g2);
		final List<String> lines = wrap(measure);
		int boxWidth = 0;
		for (String line : lines) {
			boxWidth = Math.max(boxWidth, (int) Math.ceil(measure.getTextWidth(line)));
		}
		// Truncated to whole pixels: 10.7 becomes 10.
		final int x = (int) points.get(0).getX();
		final int y = (int) points.get(0).getY();
		if (background != null) {
			g2.setColor(background);
			// Two pixels of padding on each side: 3 lines at a line height of 15 give a box 49
			// pixels high.
			g2.fillRect(x, y, boxWidth + 4, lines.size() * metrics.getHeight() + 4);
		}
		g2.setColor(foreground);
		for (int i = 0; i < lines.size(); i++) {
			// The baseline of line i is y + 2 + ascent + i times the line height.
			g2.drawString(lines.get(i), x + 2, y + 2 + metrics.getAscent() + i * metrics.getHeight());
		}
		if (selected) {
			g2.drawRect(x, y, boxWidth + 4, lines.size() * metrics.getHeight() + 4);
		}
		g2.dispose();
	}

	private List<String> wrap(TextMetrics measure) {
		final List<String> lines = new ArrayList<>();
		// The -1 keeps trailing empty strings, so "a\n" gives two lines, the second empty, and a
		// new line appears as soon as Enter is typed.
		for (String paragraph : text.toString().split("\n", -1)) {
			String line = "";
			// Splitting on single spaces keeps runs of spaces as empty words, so the spacing as
			// typed is kept.
			for (String word : paragraph.split(" ", -1)) {
				final String longer = line.isEmpty() ? word : line + " " + word;
				// An empty line always takes the next word, so a word wider than the width stands
				// on its own line unbroken. With width 50 and "aa bb" measuring 60, "aa" is pushed
				// and "bb" starts the next line.
				if (width > 0 && !line.isEmpty() && measure.getTextWidth(longer) > width) {
					lines.add(line);
					line = word;
				} else {
					line = longer;
				}
			}
			lines.add(line);
		}
		return lines;
	}
}
