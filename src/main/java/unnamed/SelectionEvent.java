/*
 * Carries the named values of one selection change to the SelectionEvent handlers of
 * SelectionListener.
 */
package unnamed;

/** A change of a selection, with its values by name. */
public class SelectionEvent extends PropertyMap {
	private static final long serialVersionUID = 1L;
}
