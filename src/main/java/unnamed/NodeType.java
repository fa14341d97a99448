/*
 * The four line kinds of a rules file.
 */
package unnamed;

/** The kinds of line of a rules file: a property message, a bubble, a flag, a target. */
public enum NodeType {
	OUT_PM, OUT_BUBBLE, SET_FLAG, TARGET
}
