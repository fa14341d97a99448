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
}
