/*
 * A property map used as an edit notification, with one shared constant for vertex insertion.
 */
package unnamed;

/** An edit in an editor dialog, with its values by name (the position edited); or an edit of an item's vertices. */
public class EditEvent extends PropertyMap {
	private static final long serialVersionUID = 1L;

	/** A vertex put into an item's polygon. */
	public static final EditEvent VERTEX_INSERTED = new EditEvent();
}
