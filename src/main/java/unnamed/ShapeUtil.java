/*
 * Static helpers for scene shapes. parse turns a configuration string into a PropertyMap.
 * createLine builds a two-point Java 3D line whose appearance starts from the view's NodeStyle and
 * then gets its own width and depth settings.
 */
package unnamed;

import java.awt.Color;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Shape3D;

import geometry.Point3f;

/** Helpers of the scene items' shapes: their text configurations and their lines. */
public final class ShapeUtil {

	private ShapeUtil() {
	}

	/** The entries of a configuration "key=value; key=value" (also "key: value", by commas), or null when empty. */
	public static PropertyMap parse(String config) {
		if (config == null || config.isBlank()) {
			return null;
		}
		final PropertyMap properties = new PropertyMap();
		// Entries are split at semicolons, commas or newlines, so "a=1; b: 2" gives two entries.
		// Each entry is split only at its first = or :, so a value may contain further ones.
		for (String entry : config.split("[;,\\n]")) {
			final String[] parts = entry.split("[=:]", 2);
			// An entry without a separator, or with a blank key, is dropped. A string with no
			// valid entries still returns an empty map, not null.
			if (parts.length == 2 && !parts[0].isBlank()) {
				properties.put(parts[0].trim(), parts[1].trim());
			}
		}
		return properties;
	}

	/**
	 * The line from {@code a} to {@code b} in the item's colour, in the style {@code style} of its state in the view
	 * (selected, hovered, editable; its key {@code key}); {@code width}: its width in pixels (0 for the view's).
	 */
	public static Shape3D createLine(Point3f a, Point3f b, Color color, String style, boolean pickable, float width,
			boolean depthTested, Spatial view, boolean selected, boolean hovered, boolean editable, String key) {
		// If either end is missing, no shape is built at all.
		if (a == null || b == null) {
			return null;
		}
		final LineArray line = new LineArray(2, GeometryArray.COORDINATES);
		line.setCoordinate(0, a);
		line.setCoordinate(1, b);
		final Appearance look = new NodeStyle(style == null ? "" : style, pickable, view).selected(selected)
				.hovered(hovered).editable(editable).key(key).color(color).build();
		// The built appearance is deep-copied before its line attributes change, so the width and
		// depth settings below leave the appearance that NodeStyle returned as it was.
		final Appearance own = (Appearance) look.cloneNodeComponent(true);
		// A width of 0 or less picks 2 pixels for a selected line and 1.5 otherwise; the last
		// argument turns antialiasing on.
		own.setLineAttributes(new LineAttributes(width > 0 ? width : selected ? 2f : 1.5f, LineAttributes.PATTERN_SOLID, true));
		// With the depth buffer off, the line is drawn even where nearer geometry lies in front of
		// it.
		if (!depthTested) {
			final org.jogamp.java3d.RenderingAttributes rendering = new org.jogamp.java3d.RenderingAttributes();
			rendering.setDepthBufferEnable(false);
			own.setRenderingAttributes(rendering);
		}
		final Shape3D shape = new Shape3D(line, own);
		shape.setPickable(pickable);
		return shape;
	}
}
