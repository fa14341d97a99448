/*
 * Two hash maps share the same keys: values holds each key's value, and seconds holds the partner
 * that only putPair sets.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** What was made of the nodes of a converted tree (and counts by kind), by node: a value, or a pair of them. */
public class NodeMap {

	private final Map<Object, Object> values = new HashMap<>();
	/**
	 * Only putPair writes here, so put leaves an earlier second in place.
	 */
	private final Map<Object, Object> seconds = new HashMap<>();

	public void put(Object key, Object value) {
		values.put(key, value);
	}

	public Object get(Object key) {
		return values.get(key);
	}

	/** The value of {@code key}, or {@code fallback} when it has none. */
	@SuppressWarnings("unchecked")
	public <T> T getOrDefault(Object key, T fallback) {
		// The cast is unchecked: a stored value of another type fails only where the caller uses
		// it as T.
		return (T) values.getOrDefault(key, fallback);
	}

	/** Keeps a pair for {@code key}: {@code first} is its value, {@code second} what goes with it. */
	public void putPair(Object key, Object first, Object second) {
		values.put(key, first);
		seconds.put(key, second);
	}

	/** The second of the pair kept for {@code key}, or null. */
	public Object getSecond(Object key) {
		return seconds.get(key);
	}

	/**
	 * Only the first values are listed; the seconds are reached through getSecond.
	 */
	public Set<Map.Entry<Object, Object>> entries() {
		return values.entrySet();
	}
}
