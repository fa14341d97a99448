/*
 * Colour helpers: a test for the default colour and a shading of surface normals.
 */
package unnamed;

import java.awt.Color;

/** Colour helpers. */
public final class ColorUtil {

	/** The colour a view has when none was chosen. */
	public static final Color DEFAULT = Color.WHITE;

	private ColorUtil() {
	}

	public static boolean isDefault(Color color) {
		// Packed ARGB values are compared, so any opaque white instance counts as the default.
		return color == null || color.getRGB() == DEFAULT.getRGB();
	}

	/** The shade of a surface facing {@code (x, y, z)}: its direction as a colour, in {@code levels} steps a part. */
	public static Color fromNormal(float x, float y, float z, int levels) {
		final float[] rgb = { x, y, z };
		for (int i = 0; i < 3; i++) {
			// Maps each component from -1..1 to 0..1 and snaps it to a step: with 4 levels, 0.3
			// gives 2.6, which rounds to 3, so 0.75.
			rgb[i] = Math.round((rgb[i] + 1) / 2 * levels) / (float) levels;
		}
		// Components are clamped because inputs outside -1..1 would make Color throw.
		return new Color(Math.max(0, Math.min(1, rgb[0])), Math.max(0, Math.min(1, rgb[1])),
				Math.max(0, Math.min(1, rgb[2])));
	}
}
