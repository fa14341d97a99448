/*
 * Names whether a dragged handle moves an item's centre or one of its corners.
 */
package unnamed;

/** What a handle of an item moves: its centre, a corner. */
public enum HandleRole {
	CENTER, CORNER
}
