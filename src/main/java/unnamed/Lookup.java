/*
 * Two static helpers: parse turns a semicolon-separated key=value text into a PropertyMap, and
 * dragScale compares the distances of two pointer positions from a point's screen position.
 */
package unnamed;

import geometry.Point2d2;
import geometry.Point32;

/** Reads item specifications and measures drags in a view. */
public final class Lookup {

	private Lookup() {
	}

	/** The properties of a specification "key=value;key=value"; null for none. */
	public static PropertyMap parse(String spec) {
		if (spec == null || spec.isBlank()) {
			return null;
		}
		final PropertyMap properties = new PropertyMap();
		// Each entry is split at its first '=' only, and key and value are trimmed: "a=1; b =
		// 2;c;=x;k=p=q" gives a=1, b=2 and k=p=q, while "c" (no '=') and "=x" (separator at 0) are
		// dropped.
		for (String entry : spec.split(";")) {
			final int separator = entry.indexOf('=');
			if (separator > 0) {
				properties.put(entry.substring(0, separator).trim(), entry.substring(separator + 1).trim());
			}
		}
		// A non-blank text without any valid entry still gives an empty map, not null.
		return properties;
	}

	/**
	 * How much farther from {@code center}'s pixel the pointer is at (x1, y1) than it was at (x2, y2): the scale a
	 * drag from the one to the other gives; 0 when the view does not show the centre.
	 */
	public static double dragScale(int x1, int y1, int x2, int y2, Spatial view, Point32 anchor, Point32 center,
			Account account) {
		// A null screen point, meaning the centre is not shown, gives 0.
		final Point2d2 c = view.toScreen(center);
		if (c == null) {
			return 0;
		}
		final double from = Math.hypot(x2 - c.x, y2 - c.y);
		// For example, with the centre at pixel (100, 100), (x2, y2) = (130, 140) at distance 50
		// and (x1, y1) = (160, 180) at distance 100 give 2.0; with (x2, y2) on the centre pixel
		// the result is 0 rather than a division by zero.
		return from == 0 ? 0 : Math.hypot(x1 - c.x, y1 - c.y) / from;
	}
}
