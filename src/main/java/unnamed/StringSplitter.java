/*
 * Cuts a string at the first or last occurrence of a separator with static helpers that keep no
 * state.
 */
package unnamed;

/** Cuts names at a separator. */
public final class StringSplitter {

	private StringSplitter() {
	}

	/** The name's part after the last {@code separator} (the whole name when it has none). */
	public static String apply(String name, String separator) {
		if (separator == null || separator.isEmpty()) {
			return name;
		}
		final int at = name.lastIndexOf(separator);
		// For example, apply("a.b.c", ".") finds index 3 and returns "c".
		return at < 0 ? name : name.substring(at + separator.length());
	}

	/** The name's part before the first {@code separator} (the whole name when it has none). */
	public static String applyDefault(String name, String separator) {
		if (separator == null || separator.isEmpty()) {
			return name;
		}
		final int at = name.indexOf(separator);
		// For example, applyDefault("a.b.c", ".") returns "a".
		return at < 0 ? name : name.substring(0, at);
	}

	/** The text cut at its first {@code separator} (with {@code last}, its last): the parts before and after it, the second empty when it has none. */
	public static String[] split(String text, String separator, boolean last) {
		// An empty separator counts as not found; the separator must not be null here.
		// split("a.b.c", ".", true) gives "a.b" and "c".
		final int at = separator.isEmpty() ? -1 : last ? text.lastIndexOf(separator) : text.indexOf(separator);
		return at < 0 ? new String[] { text, "" } : new String[] { text.substring(0, at), text.substring(at + separator.length()) };
	}
}
