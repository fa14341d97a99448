/*
 * AppContext keeps at most one patch view for each of these modes.
 */
package render;

/** How a patch over a part of the scene is rendered: as it is, or flattened at high quality. */
public enum PatchMode {
	PATCH, HQ_FLATTEN
}
