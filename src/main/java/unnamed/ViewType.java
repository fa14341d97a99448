/*
 * Where a notification card appears: in the hover popup or in the centre list.
 */
package unnamed;

/** Where a notification card shows: in the hover popup or in the list of the centre. */
public enum ViewType {
	HOVER, LIST
}
