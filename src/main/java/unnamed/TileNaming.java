/*
 * Builds a tile's file path in a folder from optional prefixes, the page name, the lower-cased key
 * constant name, the row, the column and the JPG extension.
 */
package unnamed;

import java.nio.file.Path;
import java.util.Locale;

/** Where the tiles of a page go. */
public final class TileNaming {

	private TileNaming() {
	}

	/** The file of the tile in {@code row} and {@code col}: the prefixes, the page's name, the key's name and the place, as JPEG. */
	public static Path tilePath(int row, int col, Path folder, String prefix, String tilePrefix, String name, CacheKey key) {
		// Null prefixes become empty: with no prefixes, name p, key FULL, row 2 and col 3 give
		// p_full_2_3 followed by the JPG extension.
		return folder.resolve((prefix == null ? "" : prefix) + (tilePrefix == null ? "" : tilePrefix) + name + "_"
				+ key.name().toLowerCase(Locale.ROOT) + "_" + row + "_" + col + ImageFormat.JPG.extension());
	}
}
