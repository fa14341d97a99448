/*
 * A HashMap of named properties with typed readers that fall back to a default. A separate table
 * of user counts is kept only for entries set through putEntry or setValue. Most readers accept
 * only values already of the right type, while getOrDefault also parses text. A plain put leaves
 * the counts untouched; removeKey clears both tables.
 */
package unnamed;

import java.util.HashMap;

/** A model's named properties. */
public class PropertyMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;
	/**
	 * Zero length and shared by every map, so flags always returns the same array.
	 */
	private static final String[] markers = new String[0];

	/** How many users hold each entry that {@link #putEntry} put. */
	private final java.util.Map<String, Integer> counts = new java.util.HashMap<>();

	/** The marker table that the map's users test; never null. */
	public static String[] flags() {
		return markers;
	}

	/** Puts {@code value} under {@code key}, held by {@code count} users. */
	public void putEntry(String key, Object value, int count) {
		put(key, value);
		// The count goes in a second map, so a plain put leaves the key without a count.
		counts.put(key, count);
	}

	public Object value(String key) {
		return get(key);
	}

	/** How many users hold the entry under {@code key}. */
	public Integer count(String key) {
		// Null when no count was ever set for the key, even if the key has a value.
		return counts.get(key);
	}

	/** Sets how many users hold the entry under {@code key}. */
	public void setValue(String key, int count) {
		counts.put(key, count);
	}

	public void removeKey(String key) {
		remove(key);
		counts.remove(key);
	}

	/** The key at {@code index} in the order of the keys. */
	public Object keyAt(int index) {
		// keys copies the key set on each call, in HashMap order, which can change as entries are
		// added. An index is therefore only meaningful between changes, and an index out of range
		// throws ArrayIndexOutOfBoundsException.
		return keys()[index];
	}

	/** Settings are valid once they hold any value. */
	public boolean isValid() {
		return !isEmpty();
	}

	/** The properties as text (null values stay null). */
	public java.util.Map<String, String> toMap() {
		final java.util.Map<String, String> map = new java.util.HashMap<>();
		// A new map is built on each call, so edits to it never reach this one.
		forEach((key, value) -> map.put(key, value == null ? null : value.toString()));
		return map;
	}

	/** The value under the key as a list of the given type; null when it is not a list. */
	@SuppressWarnings("unchecked")
	public <T> java.util.List<T> getList(String key, Class<T> type) {
		// The elements are not checked; type only fixes T, so an element of the wrong type fails
		// later, where it is read.
		return get(key) instanceof java.util.List<?> list ? (java.util.List<T>) list : null;
	}

	/** The value under the key when it is a Boolean, else {@code fallback}. */
	public boolean getBoolean(String key, boolean fallback) {
		return get(key) instanceof Boolean value ? value : fallback;
	}

	public boolean has(String key) {
		return containsKey(key);
	}

	/** The value under the key as text, or null. */
	public String getString(String key) {
		final Object value = get(key);
		return value == null ? null : value.toString();
	}

	public Object getValue(Object key) {
		return get(key);
	}

	public Object[] keys() {
		return keySet().toArray();
	}

	/** The value under the key as the fallback's type (a text is read as that type), else {@code fallback}. */
	@SuppressWarnings("unchecked")
	public <T> T getOrDefault(String key, T fallback) {
		final Object value = get(key);
		// Cases that return the value or the fallback as they are: a null value gives the
		// fallback, a null fallback gives the value, and a value of the fallback's class is
		// returned. A value of another class that is not text gives the fallback.
		if (value == null || fallback == null || fallback.getClass().isInstance(value) || !(value instanceof String text)) {
			return value != null && (fallback == null || fallback.getClass().isInstance(value)) ? (T) value : fallback;
		}
		// Text is trimmed and parsed by the fallback's type, so "  42 " with fallback 0 gives 42.
		// Number text that doesn't parse throws NumberFormatException. Boolean reads anything but
		// "true", ignoring case, as false. Other fallback types get the text back unchanged.
		return (T) switch (fallback) {
			case Integer _ -> Integer.valueOf(text.trim());
			case Float _ -> Float.valueOf(text.trim());
			case Double _ -> Double.valueOf(text.trim());
			case Boolean _ -> Boolean.valueOf(text.trim());
			default -> value;
		};
	}

	/** The value under the key, typed as {@link #getOrDefault(String, Object)} does. */
	public <T> T get(String key, T fallback) {
		return getOrDefault(key, fallback);
	}

	/** Adds the "key=value" lines of the file at {@code path} (nothing when it cannot be read). */
	public void load(String path) {
		if (path != null) {
			FloatParser.loadFile(new java.io.File(path), this);
		}
	}

	/** The value of {@code key} as text, or {@code fallback} when it has none. */
	public String getString(Object key, String fallback) {
		final Object value = get(key);
		return value == null ? fallback : value.toString();
	}

	/** The value of {@code key} as text, or {@code fallback}. */
	public String lookup(Object key, String fallback) {
		return getString(key, fallback);
	}

	/** Puts the attributes' values under their keys. */
	public void putProperties(Attributes2 attributes) {
		if (attributes != null) {
			// Keys become text through String.valueOf, so a null key is stored as "null". A later
			// entry overwrites an earlier one with the same key.
			attributes.entries().forEach(entry -> put(String.valueOf(entry.getKey()), entry.getValue()));
		}
	}

	/** The number under {@code key}, or {@code fallback} when there is none. */
	public int lookup(String key, int fallback) {
		// Only a Number counts, and it is truncated: 3.9 gives 3, while the text "5" gives the
		// fallback.
		return get(key) instanceof Number number ? number.intValue() : fallback;
	}

	/** The value of {@code key} as text, "" when it has none. */
	public String getText(String key) {
		return getString(key, "");
	}

	/** The properties as text. */
	public java.util.Set<java.util.Map.Entry<String, String>> entries() {
		// Built from a fresh copy, so setValue on these entries changes only the copy.
		return toMap().entrySet();
	}

	/** The setting of a panorama's owner: true when its tiles do not turn with the view, so every cell takes one key. */
	public boolean isFixedOrientation() {
		// Only a Boolean true counts; the text "true" reads as false.
		return Boolean.TRUE.equals(get("fixedOrientation"));
	}

	/** The property {@code key} as a number, or {@code fallback}. */
	public double getDouble(String key, double fallback) {
		// Text is not parsed here, unlike in getOrDefault.
		return get(key) instanceof Number number ? number.doubleValue() : fallback;
	}

	/** The property {@code key} as a number, or {@code fallback}. */
	public float getFloat(String key, float fallback) {
		return get(key) instanceof Number number ? number.floatValue() : fallback;
	}
}
