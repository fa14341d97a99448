/*
 * A fixed set of station columns, each one a check named by its constant.
 */
package unnamed;

/** The columns of a scanned station that its own state gives (its colour, files, placement, pick, ...). */
public enum Attribute implements Check {
	COLOR, EXTENSION, FILENAME, HANDPICKED, LEVEL, LINKED_LOCATOR, NORTH_ANGLE, PATH, PIXEL_X, PIXEL_Y,
	PRODUCER_NAME, TYPE, X, Y, Z
}
