/*
 * Units for value kinds; NONE is the only unit, and ValueType returns it.
 */
package unnamed;

/** The unit of a value kind's numbers. */
public enum ValueUnit {
	NONE
}
