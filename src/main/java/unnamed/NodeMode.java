/*
 * The two modes of a selection node: INCLUDE or EXCLUDE its points.
 */
package unnamed;

/** Whether the points in a selection node are taken or left out. */
public enum NodeMode {
	INCLUDE, EXCLUDE
}
