/*
 * Two ways, and and or, of joining one condition group to the next.
 */
package unnamed;

/** How a condition group joins the next one. */
public enum LogicalOperator {
	L_AND, L_OR
}
