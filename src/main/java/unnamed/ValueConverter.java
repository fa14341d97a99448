/*
 * Static helpers that turn an untyped stored value into a short or into text, falling back instead
 * of throwing.
 */
package unnamed;

/** Converts a stored value to the type a caller reads it as. */
public final class ValueConverter {

	private ValueConverter() {
	}

	/** The value as a short: a number as it is, a text parsed; {@code fallback} otherwise. */
	public static short toShort(Object value, short fallback) {
		if (value instanceof Number number) {
			// Numbers are narrowed without a range check: 70000 becomes 4464 through shortValue's
			// wrap-around.
			return number.shortValue();
		}
		try {
			// Text is trimmed first, so " 12 " gives 12. Out-of-range text such as "40000" throws
			// NumberFormatException and yields the fallback.
			return value == null ? fallback : Short.parseShort(value.toString().trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The value as text; the empty string for null. */
	public static String toStringValue(Object value) {
		return value == null ? "" : value.toString();
	}
}
