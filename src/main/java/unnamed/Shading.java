/*
 * A single-constant enum for a viewer's shading mode.
 */
package unnamed;

/** How a viewer shades its items. */
public enum Shading {
	ESON
}
