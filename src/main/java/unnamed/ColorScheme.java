/*
 * Maps colour numbers from a model file to colours, by their position in the array given.
 */
package unnamed;

import java.awt.Color;

/** The colours that a model file names by number. */
public class ColorScheme {
	/** The colour of a group that the file names none for. */
	public static final Color DEFAULT_COLOR = Color.WHITE;

	private final Color[] colors;

	public ColorScheme(Color... colors) {
		this.colors = colors;
	}

	/** The colour numbered {@code index}, or null when the scheme has none of that number. */
	public Color getColor(int index) {
		// A negative or too large number gives null, so the caller chooses the fallback.
		return index >= 0 && index < colors.length ? colors[index] : null;
	}
}
