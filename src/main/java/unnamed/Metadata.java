package unnamed;

import java.util.HashMap;

/** Named values attached to a group or an import: its source, sync record, progress panel. */
public class Metadata extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	/** The value of {@code key} as text, "" when it has none. */
	public String getString(String key) {
		final Object value = get(key);
		return value == null ? "" : value.toString();
	}

	/** The value of {@code key}, or null. */
	public Object getValue(String key) {
		return get(key);
	}
}
