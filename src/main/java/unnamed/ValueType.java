package unnamed;

/** The kind of a value: text or a number. */
public enum ValueType {
	STRING, INT, DOUBLE
}
