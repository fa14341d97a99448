/*
 * Value kinds; every kind reports the unit NONE.
 */
package unnamed;

/** The kind of a value: text or a number. */
public enum ValueType {
	STRING, INT, DOUBLE, SCALAR_GENERIC;

	/** The unit of this kind's numbers. */
	public ValueUnit getUnit() {
		return ValueUnit.NONE;
	}
}
