/*
 * Holds the X and Y zoom factors in static fields that all callers share, both starting at 1.0,
 * and a fixed list with one modifier group that binds the mouse zoom to the BUTTON2_DOWN_MASK
 * mask. The constructor is private, so only the static members are used.
 */
package unnamed;

import java.awt.event.InputEvent;
import java.util.List;

import app.modifier.ModifierGroup;
import app.modifier.ModifierMask;

/** The zoom factors of the element views along X and Y, and the mouse binding of the zoom. */
public final class ZoomSettings extends AddNotification {

	/**
	 * List.of makes the group list unmodifiable.
	 */
	private static final List<ModifierGroup> groups = List.of(
			new ModifierGroup(Kind2.MOUSE_ZOOM, new Messages("mouse.zoom"), new ModifierMask(InputEvent.BUTTON2_DOWN_MASK)));

	private static double zoomX = 1.0;
	private static double zoomY = 1.0;

	private ZoomSettings() {
	}

	public static List<ModifierGroup> getModifierGroups() {
		return groups;
	}

	public static Messages getGroupTitle() {
		return new Messages("mouse.zoom");
	}

	public static double getZoomX() {
		return zoomX;
	}

	public static void setZoomX(double zoom) {
		zoomX = zoom;
	}

	public static double getZoomY() {
		return zoomY;
	}

	public static void setZoomY(double zoom) {
		zoomY = zoom;
	}
}
