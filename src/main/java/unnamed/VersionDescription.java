/*
 * Parses lines of the form key: value into an ordered map, which callers query by key.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** A text description of a given version, read line by line as "key: value" pairs. */
public abstract class VersionDescription {

	private final Map<String, String> values = new LinkedHashMap<>();

	public void parse(String[] lines) {
		for (String line : lines) {
			final int colon = line.indexOf(':');
			// colon > 0 skips lines with no colon and lines that start with one. Only the first
			// colon splits the line, so "url: a:b" stores "a:b". A repeated key keeps its last
			// value at its first position.
			if (colon > 0) {
				values.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
			}
		}
	}

	/** The value read under {@code key}, or null. */
	public String get(String key) {
		return values.get(key);
	}
}
