/*
 * Parses descriptor value texts into numbers and sizes the bit field that a value range needs.
 */
package unnamed;

/** Helpers of the field descriptors (Channel): value texts and bit depths. */
final class Helpers {

	private Helpers() {
	}

	/** The number that {@code text} holds (0 when empty); {@code required} logs an empty text under {@code name}. */
	static Number resolve(String text, String name, boolean required) {
		if (text == null || text.isBlank()) {
			if (required) {
				Log.logger.warn(name);
			}
			// A blank text counts as 0; the warning naming it is logged only when the value is
			// required.
			return 0L;
		}
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			// "12" gives Long 12, and "1.5" falls through to Double 1.5; text that is neither
			// throws NumberFormatException.
			return Double.parseDouble(text.trim());
		}
	}

	/** The number of bits that the values from {@code minimum} to {@code maximum} need. */
	static int bitDepthFor(long minimum, long maximum) {
		// Counts the bits of the span: 0 to 255 gives 64 - 56 = 8. An empty span gives 0, raised
		// to 1, and a negative span gives 64.
		return Math.max(1, Long.SIZE - Long.numberOfLeadingZeros(maximum - minimum));
	}
}
