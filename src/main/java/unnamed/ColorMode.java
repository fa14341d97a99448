/*
 * Three ways an image's pixels can be rendered, used as a plain switch value.
 */
package unnamed;

/** The colours of an image: colour, grey levels or depth. */
public enum ColorMode {
	COLOR, GRAY, DEPTH
}
