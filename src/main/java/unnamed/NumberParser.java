/*
 * Parses text as a double, and falls back to the integer 0 when the text is not a number.
 */
package unnamed;

/** Reads a number as the coordinate fields write it (a dot before the decimals); 0 for a text that is none. */
public final class NumberParser {

	private NumberParser() {
	}

	public static Number parse(String text) {
		try {
			// Trimming lets padded input such as " 3.5 " parse; Double.valueOf also accepts forms
			// such as 1e3.
			return Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
