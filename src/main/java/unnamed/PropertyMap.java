package unnamed;

import java.util.HashMap;

/** A model's named properties. */
public class PropertyMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	/** Settings are valid once they hold any value. */
	public boolean isValid() {
		return !isEmpty();
	}

	/** The properties as text (null values stay null). */
	public java.util.Map<String, String> toMap() {
		final java.util.Map<String, String> map = new java.util.HashMap<>();
		forEach((key, value) -> map.put(key, value == null ? null : value.toString()));
		return map;
	}

	/** The value under the key as a list of the given type; null when it is not a list. */
	@SuppressWarnings("unchecked")
	public <T> java.util.List<T> getList(String key, Class<T> type) {
		return get(key) instanceof java.util.List<?> list ? (java.util.List<T>) list : null;
	}

	/** The value under the key when it is a Boolean, else {@code fallback}. */
	public boolean getBoolean(String key, boolean fallback) {
		return get(key) instanceof Boolean value ? value : fallback;
	}
}
