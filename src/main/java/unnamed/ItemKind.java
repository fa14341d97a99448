/*
 * Conditional node kinds for the rules tree; IF is the only kind.
 */
package unnamed;

/** Kinds of conditional node of the rules tree: IF starts a chain of conditions. */
public enum ItemKind {
	IF
}
