/*
 * Works like an enum of named cache keys registered in a static map, plus derived keys that share
 * a name but differ in variant or cell offset. View keys combine the pinned and tracking flags,
 * and image keys carry a variant and a mirrored flag. `valueOf` and `values` see only the
 * registered constants, and `toString` appends the variant for any other key.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import app.image.CachePolicy;
import app.image.Owner;

/**
 * A key of the program's caches. A viewer keeps its view under one: pinned to its direction, following
 * (tracking) the camera, both or neither. An image set keeps its images under one: the image's role (its
 * thumbnail, its full size, a face of a layout, a tile, ...), its colours, its variant (the original, a
 * reduced level, a tiled level), whether it is mirrored, and its offset.
 */
public final class CacheKey implements Owner {

	/**
	 * Insertion-ordered, so `values()` returns the constants in declaration order. It is declared
	 * before the constants because static initialisers run in text order and they register into
	 * it.
	 */
	private static final Map<String, CacheKey> named = new LinkedHashMap<>();

	public static final CacheKey BASIC = view("BASIC", false, false);
	public static final CacheKey TRACKING = view("TRACKING", false, true);
	public static final CacheKey PINNED = view("PINNED", true, false);
	public static final CacheKey PINNED_TRACKING = view("PINNED_TRACKING", true, true);

	public static final CacheKey THUMB = image("THUMB", KeyVariant.Z, false);
	public static final CacheKey MID = image("MID", KeyVariant.Z2, false);
	public static final CacheKey FULL = image("FULL", KeyVariant.ORIG, false);
	public static final CacheKey TOTAL = image("TOTAL", KeyVariant.ORIG, false);
	public static final CacheKey PRIMARY = image("PRIMARY", KeyVariant.ORIG, false);
	public static final CacheKey SECONDARY = image("SECONDARY", KeyVariant.ORIG, false);
	public static final CacheKey RESIZED = image("RESIZED", KeyVariant.Z2, false);
	public static final CacheKey TILE = image("TILE", KeyVariant.TB, false);
	public static final CacheKey SHARED = image("SHARED", KeyVariant.ORIG, false);
	public static final CacheKey CHAIN_HEAD = image("CHAIN_HEAD", KeyVariant.ORIG, false);
	public static final CacheKey CHAIN_MIDDLE = image("CHAIN_MIDDLE", KeyVariant.ORIG, false);
	public static final CacheKey CHAIN_TAIL = image("CHAIN_TAIL", KeyVariant.ORIG, false);
	public static final CacheKey QUAD_PRIMARY = image("QUAD_PRIMARY", KeyVariant.ORIG, false);
	public static final CacheKey QUAD_OPPOSITE = image("QUAD_OPPOSITE", KeyVariant.ORIG, false);
	public static final CacheKey QUAD_MIRRORED = image("QUAD_MIRRORED", KeyVariant.ORIG, true);
	public static final CacheKey QUAD_MIRRORED_OPPOSITE = image("QUAD_MIRRORED_OPPOSITE", KeyVariant.ORIG, true);
	public static final CacheKey CROSS_PRIMARY = image("CROSS_PRIMARY", KeyVariant.ORIG, false);
	public static final CacheKey CROSS_MIRRORED = image("CROSS_MIRRORED", KeyVariant.ORIG, true);
	public static final CacheKey CROSS_MIRRORED_OPPOSITE = image("CROSS_MIRRORED_OPPOSITE", KeyVariant.ORIG, true);

	/** The key of every cell of an image whose tiles do not turn with the view: the image itself. */
	public static final CacheKey DEFAULT = PRIMARY;

	private final String name;
	/** The setting of a work node (a {@link Direction}) that holds the base name of its image files. */
	public static final String BASE_NAME = "baseName";

	private final boolean pinned;
	private final boolean tracking;
	private final ColorMode colorMode;
	private final KeyVariant variant;
	private final boolean flipped;
	private final int offsetX;
	private final int offsetY;

	/**
	 * Private, so keys arise only from the registered constants, `derive` and `forCell`.
	 */
	private CacheKey(String name, boolean pinned, boolean tracking, ColorMode colorMode, KeyVariant variant, boolean flipped,
			int offsetX, int offsetY) {
		this.name = name;
		this.pinned = pinned;
		this.tracking = tracking;
		this.colorMode = colorMode;
		this.variant = variant;
		this.flipped = flipped;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	private static CacheKey view(String name, boolean pinned, boolean tracking) {
		// View keys are all in colour, in the original variant, not mirrored and without offset.
		return register(new CacheKey(name, pinned, tracking, ColorMode.COLOR, KeyVariant.ORIG, false, 0, 0));
	}

	private static CacheKey image(String name, KeyVariant variant, boolean flipped) {
		return register(new CacheKey(name, false, false, ColorMode.COLOR, variant, flipped, 0, 0));
	}

	private static CacheKey register(CacheKey key) {
		// A repeated name would replace the earlier entry.
		named.put(key.name, key);
		return key;
	}

	/** The key of that name. */
	public static CacheKey valueOf(String name) {
		final CacheKey key = named.get(name);
		if (key == null) {
			// Unknown names throw, as Enum.valueOf does.
			throw new IllegalArgumentException(name);
		}
		return key;
	}

	public static CacheKey[] values() {
		return named.values().toArray(new CacheKey[0]);
	}

	public String name() {
		return name;
	}

	public boolean isPinned() {
		return pinned;
	}

	public boolean isTracking() {
		return tracking;
	}

	public CacheKey withTracking(boolean value) {
		return of(pinned, value);
	}

	public CacheKey togglePinned() {
		return of(!pinned, tracking);
	}

	private static CacheKey of(boolean pinned, boolean tracking) {
		// Maps any pinned and tracking pair back to one of the four view constants; for example,
		// `togglePinned` on TRACKING gives PINNED_TRACKING. Image keys, whose flags are both
		// false, map to BASIC.
		for (CacheKey key : new CacheKey[] { BASIC, TRACKING, PINNED, PINNED_TRACKING }) {
			if (key.pinned == pinned && key.tracking == tracking) {
				return key;
			}
		}
		return BASIC;
	}

	/** This key in another variant. */
	public CacheKey derive(KeyVariant other) {
		// The same variant returns this very instance; otherwise the result is an unregistered key
		// keeping the name.
		return other == variant ? this : new CacheKey(name, pinned, tracking, colorMode, other, flipped, offsetX, offsetY);
	}

	/** This key for the tile in {@code column} and {@code row} of the image: its offset. */
	public CacheKey forCell(int column, int row) {
		// The offset is the cell's column and row, so `forCell(0, 0)` yields a key equal to the
		// same key without a cell.
		return new CacheKey(name, pinned, tracking, colorMode, variant, flipped, column, row);
	}

	public ColorMode getColorMode() {
		return colorMode;
	}

	public KeyVariant getKeyVariant() {
		return variant;
	}

	public boolean isFlipped() {
		return flipped;
	}

	public boolean hasOffset() {
		// True when either coordinate is non-zero, so cell (0, 0) counts as no offset.
		return offsetX != 0 || offsetY != 0;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	/** How the image of this key is kept in the texture cache. */
	public CachePolicy getPolicy() {
		return CachePolicy.ANY;
	}

	@Override
	public boolean equals(Object other) {
		// Pinned and tracking are not compared; the registered view keys already differ by name.
		return other instanceof CacheKey key && name.equals(key.name) && variant == key.variant && colorMode == key.colorMode
				&& flipped == key.flipped && offsetX == key.offsetX && offsetY == key.offsetY;
	}

	@Override
	public int hashCode() {
		// Hashes only the name and variant, which equal keys always share, so keys that differ
		// only by offset or flip land in the same bucket.
		return Objects.hash(name, variant);
	}

	@Override
	public String toString() {
		// Only the instance held in the map prints its bare name; any other key prints
		// name/variant, for example THUMB.derive(Z2) prints THUMB/Z2.
		return named.get(name) == this ? name : name + "/" + variant;
	}
}
