/*
 * Formats numbers for a locale, with the number of fraction digits kept within a range.
 */
package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

/** Numbers written for the user. */
public final class NumberFormatting {

	private NumberFormatting() {
	}

	/** The number with at most {@code maxDecimals} and at least {@code minDecimals} decimals, in {@code locale}. */
	public static String format(Number number, int maxDecimals, int minDecimals, Locale locale) {
		// A new instance is made on each call, because NumberFormat is mutable. In Locale.US, a
		// maximum of 2 and a minimum of 0 format 1234.5 as "1,234.5".
		final NumberFormat format = NumberFormat.getNumberInstance(locale);
		format.setMaximumFractionDigits(maxDecimals);
		format.setMinimumFractionDigits(minDecimals);
		return format.format(number);
	}
}
