/*
 * The two kinds of list-property change that ListChange carries.
 */
package unnamed;

/** What a change of a list property brings: the whole list, or the choice of one of its items. */
public enum ListChangeType {
	FULL_LIST, SELECT_INDEX
}
