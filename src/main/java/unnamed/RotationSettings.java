/*
 * Holds panel-mode mouse settings as static, process-wide state, with plain getters and setters
 * that neither validate nor notify; every reader sees the last value set. The defaults are smooth
 * rotation, rotation speed 5, zoom speed 5 and zoom not inverted.
 */
package unnamed;

import java.awt.event.InputEvent;
import java.util.List;

import app.modifier.ModifierGroup;
import app.modifier.ModifierMask;

/** How the mouse turns and zooms the view in panel mode: the bindings, the rotation mode, the speeds and the zoom's inversion. */
public final class RotationSettings {

	/**
	 * Left drag rotates and shift with left drag pans; List.of makes the list unmodifiable.
	 */
	private static final List<ModifierGroup> groups = List.of(
			new ModifierGroup(Kind2.MOUSE_ROTATE, new Messages("mouse.rotate"), new ModifierMask(InputEvent.BUTTON1_DOWN_MASK)),
			new ModifierGroup(Kind2.MOUSE_PAN, new Messages("mouse.pan"), new ModifierMask(InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)));
	private static RotationMode rotationMode = RotationMode.SMOOTH;
	private static float rotationSpeed = 5;
	private static int zoomSpeed = 5;
	private static boolean zoomInverted;

	private RotationSettings() {
	}

	public static List<ModifierGroup> getModifierGroups() {
		return groups;
	}

	public static Messages getTitle() {
		// A new Messages for the title key is built on each call.
		return new Messages("mouse.rotation");
	}

	public static RotationMode getRotationMode() {
		return rotationMode;
	}

	public static void setRotationMode(RotationMode mode) {
		rotationMode = mode;
	}

	/** The turning speed; negative when the turn is inverted. */
	public static float getRotationSpeed() {
		return rotationSpeed;
	}

	/**
	 * Any float is accepted, zero and negatives included.
	 */
	public static void setRotationSpeed(float speed) {
		rotationSpeed = speed;
	}

	public static int getZoomSpeed() {
		return zoomSpeed;
	}

	public static void setZoomSpeed(int speed) {
		zoomSpeed = speed;
	}

	public static boolean isZoomInverted() {
		return zoomInverted;
	}

	public static void setZoomInverted(boolean inverted) {
		zoomInverted = inverted;
	}
}
