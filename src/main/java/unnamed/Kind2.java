/*
 * Names each mouse and navigation setting and fixes the CheckType of its value, so code that reads
 * or edits a setting can choose its input through getCheckType.
 */
package unnamed;

/** The kinds of mouse and navigation settings, each with the type of its value; a ModifierGroup binds modifier keys to one of them. */
public enum Kind2 {
	MOUSE_ROTATION_IN_PANEL_MODE(CheckType.ENUMERATION),
	MOUSE_ROTATION_DIRECTION_SPEED(CheckType.INTEGER),
	MOUSE_ROTATION_DIRECTION_SPEED_IN_3D(CheckType.INTEGER),
	MOUSE_ZOOM_CONTROL_INVERT(CheckType.BOOLEAN),
	MOUSE_ZOOM_CONTROL_INVERT_IN_3D(CheckType.BOOLEAN),
	MOUSE_ZOOM_SPEED(CheckType.INTEGER),
	MOUSE_ZOOM_SPEED_IN_3D(CheckType.INTEGER),
	LINEAR_SPEED_3D(CheckType.SCALE),
	HEIGHT_HUMAN_METERS(CheckType.SCALE),
	MOUSE_WALK(CheckType.MOUSE_BUTTON),
	MOUSE_LOOK(CheckType.MOUSE_BUTTON),
	MOUSE_ROTATE(CheckType.MOUSE_BUTTON),
	MOUSE_PAN(CheckType.MOUSE_BUTTON),
	MOUSE_ZOOM(CheckType.MOUSE_BUTTON);

	/**
	 * Set once for each constant: the last five are mouse button bindings, and the others are
	 * integers, scales, booleans or an enumeration.
	 */
	private final CheckType checkType;

	Kind2(CheckType checkType) {
		this.checkType = checkType;
	}

	/** The type of the setting's value: a mouse binding for those that ModifierGroups bind. */
	public CheckType getCheckType() {
		return checkType;
	}
}
