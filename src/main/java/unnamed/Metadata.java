/*
 * Keeps named values in a hash map and reads them back as text or as objects. load merges another
 * instance into this one, and asString writes the whole map out as a properties XML document.
 */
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

	/** Takes the entries of {@code root} (none when it is null). */
	public void load(Metadata root) {
		if (root != null) {
			putAll(root);
		}
	}

	/** The entries as an XML properties document, each value as its text; null when it cannot be written. */
	public String asString() {
		final java.util.Properties properties = new java.util.Properties();
		// Each value is stored as its String.valueOf text, so a null value becomes the text null
		// and the value's type is lost.
		forEach((key, value) -> properties.setProperty(key, String.valueOf(value)));
		final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try {
			// With a null comment no comment element is written; UTF-8 is used both to write here
			// and to decode below, so non-ASCII keys and values come back intact.
			properties.storeToXML(out, null, java.nio.charset.StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			return null;
		}
		return out.toString(java.nio.charset.StandardCharsets.UTF_8);
	}
}
