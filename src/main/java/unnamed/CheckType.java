package unnamed;

/** The value type of a table column or setting. */
public enum CheckType {
	BOOLEAN, STRING, INTEGER, POSITION3, LENGTH, ANGLE, PATH, FOLDER_PATH, STRING_LOG, BUTTON, SCALE, ENUMERATION, MOUSE_BUTTON
}
