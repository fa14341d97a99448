/*
 * Formats three doubles as space-separated text with trailing zeros dropped. Root-locale symbols
 * make the decimal separator always a dot.
 */
package unnamed;

import java.util.Locale;

/** A normal vector as text. */
public final class NormalFormat {

	private NormalFormat() {
	}

	/** The vector (x, y, z) as "x y z", each with {@code digits} decimals at most. */
	public static String format(double x, double y, double z, int digits) {
		// Digits 3 give the pattern 0.###, so 1.0 prints as 1 and 0.5 as 0.5; digits of 0 or less
		// still allow one decimal.
		final java.text.DecimalFormat format = new java.text.DecimalFormat("0." + "#".repeat(Math.max(1, digits)),
				java.text.DecimalFormatSymbols.getInstance(Locale.ROOT));
		return format.format(x) + " " + format.format(y) + " " + format.format(z);
	}
}
