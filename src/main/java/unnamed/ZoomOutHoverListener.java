/*
 * Adds nothing of its own and only passes the panel to its parent class.
 */
package unnamed;

/** The hover of a map control button, as {@link ZoomInHoverListener}. */
class ZoomOutHoverListener extends ZoomInHoverListener {

	ZoomOutHoverListener(MapControlPanel owner) {
		super(owner);
	}
}
