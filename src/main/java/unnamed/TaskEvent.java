/*
 * Wraps a property map as an event, returning the very map it was given.
 */
package unnamed;

/** An event of a task group: its group, type, state, index and progress, by name. */
public class TaskEvent {

	private final PropertyMap properties;

	public TaskEvent(PropertyMap properties) {
		this.properties = properties;
	}

	public PropertyMap getProperties() {
		return properties;
	}
}
