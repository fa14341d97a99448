/*
 * Wraps the property map of an applied or cleared filter and finds the first condition group among
 * its values.
 */
package unnamed;

/** A filter that a filter panel applied: its properties hold the condition group (none when cleared). */
public class FilterEvent {

	private final PropertyMap properties;

	public FilterEvent(PropertyMap properties) {
		this.properties = properties;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	/** The condition group among the properties, or null. */
	public ConditionGroup getConditionGroup() {
		if (properties != null) {
			// Values are scanned in the map's own iteration order, so with several groups the
			// first one met wins; a null map gives null.
			for (Object value : properties.values()) {
				if (value instanceof ConditionGroup group) {
					return group;
				}
			}
		}
		return null;
	}
}
