/*
 * Holds the walk settings as static state shared by the whole program, with plain getters and
 * setters that take any value unchecked. The two mouse groups are fixed: the left button walks,
 * and the left button with Ctrl looks. getTitle builds a new Messages on each call, so callers
 * never share one title object.
 */
package unnamed;

import java.awt.event.InputEvent;
import java.util.List;

import app.modifier.ModifierGroup;
import app.modifier.ModifierMask;

/** How the user walks through the 3D view: the mouse bindings, the speeds, the inversion of the zoom and the eye's height. */
public final class HumanSettings {

	/**
	 * List.of makes the list unmodifiable, so callers can read the groups but cannot add, remove
	 * or replace them.
	 */
	private static final List<ModifierGroup> groups = List.of(
			new ModifierGroup(Kind2.MOUSE_WALK, new Messages("mouse.walk"), new ModifierMask(InputEvent.BUTTON1_DOWN_MASK)),
			new ModifierGroup(Kind2.MOUSE_LOOK, new Messages("mouse.look"), new ModifierMask(InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK)));
	/**
	 * The defaults hold until a setter runs: rotation and zoom speeds of 5, a linear speed of 1,
	 * an eye height of 1.7 and no zoom inversion.
	 */
	private static int rotationSpeed = 5;
	private static int zoomSpeed = 5;
	private static boolean zoomInverted;
	private static double linearSpeed = 1;
	private static float humanHeight = 1.7f;

	private HumanSettings() {
	}

	public static List<ModifierGroup> getModifierGroups() {
		return groups;
	}

	public static Messages getTitle() {
		return new Messages("mouse.human");
	}

	/** The turning speed; negative when the turn is inverted. */
	public static int getRotationSpeed() {
		return rotationSpeed;
	}

	public static void setRotationSpeed(int speed) {
		// Any int is stored, including zero or a negative value.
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

	/** The walking speed, in metres a second. */
	public static double getLinearSpeed() {
		return linearSpeed;
	}

	public static void setLinearSpeed(double speed) {
		// Any double is stored as is, zero and negative values included.
		linearSpeed = speed;
	}

	/** The height of the walker's eye, in metres. */
	public static float getHumanHeight() {
		return humanHeight;
	}

	public static void setHumanHeight(float height) {
		// Stored without a range check, so a zero or negative height is kept.
		humanHeight = height;
	}
}
