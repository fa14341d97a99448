/*
 * Only one kind of pick exists: a mouse click.
 */
package unnamed;

/** How a point was picked in the 3D view. */
public enum PickSource {
	MOUSE_CLICK
}
