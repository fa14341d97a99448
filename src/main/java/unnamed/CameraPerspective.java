/*
 * Two bare values, with no fields or behaviour of their own.
 */
package unnamed;

/** How a viewer's camera moves to an item: it looks at it, or stays. */
public enum CameraPerspective {
	LOOKAT, NOP
}
