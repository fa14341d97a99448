/*
 * One eagerly created instance holds a key-value map that the whole program shares.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The program's configuration values by key (such as the lines that describe the mode buttons). */
public final class Configuration {

	private static final Configuration instance = new Configuration();

	private final Map<String, Object> values = new HashMap<>();

	private Configuration() {
	}

	public static Configuration getInstance() {
		return instance;
	}

	/** The value of {@code key}, or null when it has none. */
	public Object getValue(String key) {
		// Gives null both for an absent key and for a key stored with null; setValue replaces any
		// earlier value.
		return values.get(key);
	}

	public void setValue(String key, Object value) {
		values.put(key, value);
	}
}
