package unnamed;

/** A window or panel that takes item events, such as a change of the selection. */
public interface Listener3 {

	void handleItemEvent(ItemChangeEvent event);
}
