/*
 * Carries an event type and the set of items it concerns to ItemEventListeners; the set passed in
 * is stored and returned as it is.
 */
package unnamed;

import java.util.Set;

/** An item event: its kind and the items it concerns (such as the selected ones). */
public class ItemChangeEvent {

	private final EventType eventType;
	private final Set<AddNotification> items;

	public ItemChangeEvent(EventType eventType, Set<AddNotification> items) {
		this.eventType = eventType;
		this.items = items;
	}

	public EventType getEventType() {
		return eventType;
	}

	public Set<AddNotification> getItems() {
		return items;
	}
}
