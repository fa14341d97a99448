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
		return at < 0 ? name : name.substring(at + separator.length());
	}

	/** The name's part before the first {@code separator} (the whole name when it has none). */
	public static String applyDefault(String name, String separator) {
		if (separator == null || separator.isEmpty()) {
			return name;
		}
		final int at = name.indexOf(separator);
		return at < 0 ? name : name.substring(0, at);
	}
}
