package unnamed;

/** The variant of a cached image: the original, a reduced level or a tiled level. */
public enum KeyVariant {
	UNKNOWN, ORIG, MIPMAP_MULTI, Z, Z2, TB
}
