/*
 * Static helpers that turn colours and numbers into report text.
 */
package unnamed;

import java.awt.Color;

/** Formats of values in reports. */
public final class FormatUtil {

	private FormatUtil() {
	}

	/** The colour as #rrggbb. */
	public static String toHex(Color color) {
		// Each channel becomes two lower-case hex digits: red 255, green 128 and blue 0 give
		// #ff8000; alpha is dropped.
		return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}

	/** True when the number has no fraction. */
	public static boolean isIntegral(Number number) {
		// rint rounds to the nearest whole value, so 3.0 counts as integral and 3.5 does not.
		return number.doubleValue() == Math.rint(number.doubleValue());
	}
}
