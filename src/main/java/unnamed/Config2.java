package unnamed;

/**
 * The shared colour-chooser state that the colour dialogs test and set: a value (the chooser's
 * configuration name) and a key; both are null until a caller sets them.
 */
public final class Config2 {

	private static String value;
	private static String key;

	private Config2() {
	}

	public static String getValue() {
		return value;
	}

	public static void setValue(String newValue) {
		value = newValue;
	}

	public static String getKey() {
		return key;
	}
}
