/*
 * Wraps a captured property map together with the target and pointer event of an edit, and offers
 * raw and integer reads by key.
 */
package unnamed;

/** The state of an item captured when an edit began, read back as the edit goes on: values by key, its target and event. */
public class StateReader {

	private final PropertyMap values;
	private final Object target;
	private final PointerEvent event;

	public StateReader(PropertyMap values, Object target, PointerEvent event) {
		// A null map is replaced by an empty one, so reads give null or the fallback instead of
		// failing.
		this.values = values == null ? new PropertyMap() : values;
		this.target = target;
		this.event = event;
	}

	public Object get(String key) {
		return values.get(key);
	}

	public int getInt(String key, int fallback) {
		// Any Number is narrowed with intValue, so 3.7 gives 3. Missing keys and values that are
		// not numbers give the fallback.
		return values.get(key) instanceof Number number ? number.intValue() : fallback;
	}

	/** What is edited: the item, or null when the edit has none. */
	public Object getTarget() {
		return target;
	}

	/** The pointer event that drives the edit, or null. */
	public PointerEvent getEvent() {
		return event;
	}
}
