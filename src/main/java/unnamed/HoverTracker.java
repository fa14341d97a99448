/*
 * Stores the last pointer position in shared static fields and hides the pop-up on every move; the
 * private constructor means no instance is ever made.
 */
package unnamed;

/** Where the pointer hovers over a view with nothing to tell: the pop-up shown before is hidden. */
public final class HoverTracker {
	private static float x;
	private static float y;

	private HoverTracker() {
	}

	public static void setPosition(float x, float y) {
		HoverTracker.x = x;
		HoverTracker.y = y;
		PopupShower.hide();
	}
}
