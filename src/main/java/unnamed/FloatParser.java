package unnamed;

/**
 * Reads numbers from texts.
 */
public final class FloatParser {

	private FloatParser() {
	}

	/** True when {@code text} is a number. */
	public static boolean isNumber(String text) {
		if (text == null || text.isBlank()) {
			return false;
		}
		try {
			// The comma swap lets "3,5" count as 3.5; text with both a comma and a point, such as
			// "1,234.5", becomes "1.234.5" and is rejected.
			Double.parseDouble(text.trim().replace(',', '.'));
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The number in {@code text} (a comma may stand for the decimal point), or {@code fallback} when it holds none. */
	public static Number parse(String text, Number fallback) {
		if (!isNumber(text)) {
			return fallback;
		}
		return Double.valueOf(text.trim().replace(',', '.'));
	}

	/** Reads the "key=value" lines of {@code file} into {@code map}; returns the file's text, or null when it cannot be read. */
	public static String loadFile(java.io.File file, PropertyMap map) {
		try {
			final String text = java.nio.file.Files.readString(file.toPath());
			final java.util.Properties properties = new java.util.Properties();
			properties.load(new java.io.StringReader(text));
			// Keys are turned into strings; values go in as Properties read them.
			properties.forEach((key, value) -> map.put(key.toString(), value));
			return text;
		} catch (java.io.IOException e) {
			// A read failure is logged and reported as null rather than thrown.
			Log.logger.warn(Log.stackTrace(e));
			return null;
		}
	}

	/**
	 * Reads the lines of {@code stream} into {@code map}, each a key and its value around {@code separator};
	 * with an empty separator, as a properties file ("key=value", "key: value" or "key value").
	 */
	public static void load(java.io.InputStream stream, PropertyMap map, String separator) throws java.io.IOException {
		if (separator.isEmpty()) {
			final java.util.Properties properties = new java.util.Properties();
			// Properties.load reads the stream as ISO 8859-1 and leaves the stream open.
			properties.load(stream);
			properties.forEach((key, value) -> map.put(key.toString(), value));
			return;
		}
		// This reader decodes with the platform default charset.
		final java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(stream));
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			// Only the first occurrence splits: with separator "=", the line "a = b=c" gives key
			// "a" and value "b=c"; lines without the separator are skipped.
			final int at = line.indexOf(separator);
			if (at >= 0) {
				map.put(line.substring(0, at).trim(), line.substring(at + separator.length()).trim());
			}
		}
	}

	/** The whole number in {@code text}, or {@code fallback}. */
	public static Integer toInteger(String text, Integer fallback) {
		// intValue cuts toward zero, so "7,9" gives 7 and "-2.5" gives -2; values beyond the int
		// range clamp, so "1e12" gives 2147483647.
		return isNumber(text) ? Integer.valueOf(parse(text, fallback).intValue()) : fallback;
	}

	/** The whole number in {@code text}, or 0. */
	public static Integer toInteger(String text) {
		return toInteger(text, 0);
	}

	/** The number in {@code text}, or 0. */
	public static Float toFloat(String text) {
		// Text that is not a number gives the Integer 0, whose floatValue is 0.
		return parse(text, 0).floatValue();
	}

	/** The number in {@code text}, or 0. */
	public static Double toDouble(String text) {
		return parse(text, 0).doubleValue();
	}

	/** The value as a Boolean: a Boolean itself, "true" or "false" in any case; else null. */
	public static Boolean toBoolean(Object value) {
		if (value instanceof Boolean flag) {
			return flag;
		}
		final String text = value == null ? "" : value.toString().trim();
		// Anything else, including null and "yes", gives null rather than false.
		return text.equalsIgnoreCase("true") ? Boolean.TRUE : text.equalsIgnoreCase("false") ? Boolean.FALSE : null;
	}

	/** The number of characters that a token handler read ({@code count}), the token's own included. */
	public static int parse(java.io.StreamTokenizer tk, int count) {
		return count;
	}

	/** Appends an element {@code tag} holding {@code text} to {@code parent}. */
	public static void appendText(org.w3c.dom.Document dom, org.w3c.dom.Element parent, String tag, String text) {
		final org.w3c.dom.Element child = dom.createElement(tag);
		child.setTextContent(text);
		parent.appendChild(child);
	}

	/** Appends an element {@code tag} holding {@code path} ('/' between its parts) to {@code parent}; none for no path. */
	public static void appendPath(org.w3c.dom.Document dom, org.w3c.dom.Element parent, String tag, java.nio.file.Path path) {
		if (path != null) {
			// FileHelpers.pathString produces the text; a null path adds no element at all.
			appendText(dom, parent, tag, FileHelpers.pathString(path));
		}
	}

	/** Writes {@code file}'s JSON text to {@code path}; true when it is written. */
	public static boolean write(java.nio.file.Path path, SequenceFile file) throws java.io.IOException {
		// writeString creates or truncates the file and encodes it as UTF-8; an I/O failure is
		// thrown to the caller.
		java.nio.file.Files.writeString(path, file.toJson());
		return true;
	}
}
