/*
 * Four kinds of hover target; NONE means the pointer is over no part.
 */
package unnamed;

/** What part of an item the pointer is over. */
public enum HoverKind {
	NONE, VERTEX, EDGE, FACE
}
