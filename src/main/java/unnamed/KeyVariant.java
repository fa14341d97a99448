/*
 * Names the variants of a cached image and picks a level from an image's height.
 */
package unnamed;

/** The variant of a cached image: the original, a reduced level or a tiled level. */
public enum KeyVariant {
	UNKNOWN, ORIG, MIPMAP_MULTI, Z, Z2, TB;

	/** The level of an image of {@code height}, one for each export format (after UNKNOWN): the smallest that holds it. */
	public static KeyVariant forHeight(int height) {
		final app.image.ExportFormat[] formats = app.image.ExportFormat.values();
		int level = 0;
		// Moves to the next format while the current one is lower than the height and stops at the
		// last format; level 0 gives ORIG, level 1 gives MIPMAP_MULTI, and so on.
		while (level < formats.length - 1 && formats[level].height() < height) {
			level++;
		}
		return values()[1 + level];
	}
}
