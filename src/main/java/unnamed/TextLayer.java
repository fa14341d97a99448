/*
 * Lists the layer kinds as constants; their order fixes their ordinals.
 */
package unnamed;

/** The layers laid over a patch of a panorama's sphere: its colour and depth textures, and the masks of its patches. */
public enum TextLayer {
	TEXT_COLOR, TEXT_DEPTH, TEXT_MASK_Z, TEXT_PATCH_COLOR_Z, TEXT_PATCH_DEPTH_Z
}
