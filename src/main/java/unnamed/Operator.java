/*
 * Six kinds of comparison for matching a field value against a condition's text.
 */
package unnamed;

/** How a condition compares a field's value with its text. */
public enum Operator {
	CONTAINS, EQUALS, STARTS_WITH, ENDS_WITH, GREATER, LESS
}
