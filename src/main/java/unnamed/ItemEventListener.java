/*
 * Callback for item events such as selection changes, each carrying its type and its items.
 */
package unnamed;

/** A window or panel that takes item events, such as a change of the selection. */
public interface ItemEventListener {

	void handleItemEvent(ItemChangeEvent event);
}
