/*
 * The selection and hover states that choose the colours a scene item is drawn with.
 */
package unnamed;

/** The state a scene item is drawn in, which picks its colours. */
public enum ColorKey {
	UNSELECTED, SELECTED, HOVERED, SELECTED_VERTEX
}
