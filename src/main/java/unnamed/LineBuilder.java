/*
 * Builds Java 3D line shapes for scene items. createLines turns a point list into one line strip
 * with a flat colour, a width, a pattern and antialiasing. addPoints picks the colour, width and
 * dash from the item's state, calls createLines and attaches the result to a branch group. The
 * class has only static methods, so its constructor is private.
 */
package unnamed;

import color.RgbColor;

import java.awt.Color;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;

/** Lines of the scene items: a strip through their points, in a colour and width. */
public final class LineBuilder {

	private LineBuilder() {
	}

	/** The line through {@code points} ({@code closed}: back to the first), {@code width} pixels wide; null for fewer than two. */
	public static Shape3D createLines(List<? extends org.jogamp.vecmath.Tuple3f> points, boolean closed,
			PropertyOptions options, float offset, RgbColor color, float width, int pattern) {
		// A strip needs at least two vertices, so a null or shorter list gives null, which
		// addPoints then skips.
		if (points == null || points.size() < 2) {
			return null;
		}
		// Closing repeats the first point at the end: three points, closed, give a count of 4.
		final int count = points.size() + (closed ? 1 : 0);
		// All vertices form a single strip, hence one strip count equal to the vertex count.
		final LineStripArray strip = new LineStripArray(count, LineStripArray.COORDINATES, new int[] { count });
		for (int i = 0; i < count; i++) {
			// i % size wraps the last index back to 0, so with three points closed the indices run
			// 0, 1, 2, 0.
			final org.jogamp.vecmath.Tuple3f p = points.get(i % points.size());
			strip.setCoordinate(i, new org.jogamp.vecmath.Point3f(p.x, p.y, p.z));
		}
		final Appearance appearance = new Appearance();
		appearance.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.SHADE_FLAT));
		// The third argument turns on antialiasing for the line.
		appearance.setLineAttributes(new LineAttributes(width, pattern, true));
		return new Shape3D(strip, appearance);
	}

	/**
	 * Adds the closed line through {@code points} to {@code group} in {@code color}: wider while the item is
	 * selected or under the pointer.
	 */
	public static void addPoints(BranchGroup group, List<? extends org.jogamp.vecmath.Tuple3f> points, Color color,
			String key, boolean closed, boolean pickable, float offset, boolean marked, Spatial view, boolean selected,
			boolean highlighted, boolean dashed, String tag) {
		// A null colour falls back to yellow. Selected or highlighted items get width 3 instead of
		// 1.5, and dashed items a dash pattern.
		final Shape3D lines = createLines(points, closed, null, offset,
				AppearanceFactory.toRgb(color != null ? color : AppearanceFactory.yellowColor),
				selected || highlighted ? 3f : 1.5f, dashed ? LineAttributes.PATTERN_DASH : LineAttributes.PATTERN_SOLID);
		// Fewer than two points give no shape, and then nothing is added.
		if (lines != null) {
			lines.setPickable(pickable);
			group.addChild(lines);
		}
	}
}
