/*
 * Normalizes labels so two labels can be compared directly; a static utility that cannot be
 * instantiated.
 */
package unnamed;

import java.util.Locale;

/** Labels made comparable: spaces collapsed, lower case, cleaned as the mode says. */
public final class LabelUtils {

	private LabelUtils() {
	}

	public static String normalize(String label, LabelCleanMode mode) {
		// Trims, turns each run of whitespace into one space and lower-cases with Locale.ROOT; a
		// null label throws. "  #Foo   Bar" becomes "#foo bar", then "foo bar" with
		// REMOVE_BAD_FIRST_CHAR, and a label made only of symbols becomes empty.
		String text = label.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
		if (mode == LabelCleanMode.REMOVE_BAD_FIRST_CHAR) {
			int start = 0;
			while (start < text.length() && !Character.isLetterOrDigit(text.charAt(start))) {
				start++;
			}
			text = text.substring(start);
		}
		return text;
	}
}
