/*
 * Adds nothing to ZoomInHoverListener; it only passes the owner panel on.
 */
package unnamed;

/** The hover of a map control button, as {@link ZoomInHoverListener}. */
class PanLeftHoverListener extends ZoomInHoverListener {

	PanLeftHoverListener(MapControlPanel owner) {
		super(owner);
	}
}
