package unnamed;

/** The value type of a table column or setting. */
public enum CheckType {
	BOOLEAN, STRING, INTEGER, POSITION3, LENGTH, ANGLE
}
