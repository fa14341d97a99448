/*
 * Keeps text attributes in a LinkedHashMap, so iteration follows the order of first insertion.
 */
package unnamed;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A node's named text attributes, in the order they were set. */
public class Attributes2 {

	private final Map<String, String> values = new LinkedHashMap<>();

	public void set(String key, String value) {
		// Setting a key that is already present replaces its value and keeps its place in the
		// order.
		values.put(key, value);
	}

	/** The attribute's value; the empty string when it is not set. */
	public String get(String key) {
		final String value = values.get(key);
		return value == null ? "" : value;
	}

	public void addAll(Attributes2 other) {
		// Values from the other map overwrite keys that are already present, and its new keys are
		// added after the existing ones.
		values.putAll(other.values);
	}

	public Set<Map.Entry<String, String>> entries() {
		return values.entrySet();
	}

	/** True when an attribute has a value. */
	public boolean hasValues() {
		// A key set to null or to empty text counts as having no value, so a map that holds only
		// such entries gives false.
		return values().stream().anyMatch(value -> value != null && !value.isEmpty());
	}

	public Collection<String> values() {
		return values.values();
	}
}
