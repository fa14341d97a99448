/*
 * Static access to localised texts: all three lookups go to Messages.get, and a locale field of
 * its own whose setter drops the ResourceBundle cache.
 */
package unnamed;

/**
 * Localised texts: the text of a key in the current locale (see Messages), or the key itself.
 */
public final class Localizer {
	private Localizer() {
	}

	public static String translate(String key) {
		return Messages.get(key);
	}

	public static String get(String key) {
		return Messages.get(key);
	}

	/**
	 * Separate from Locales' locale: setting one changes neither the other nor Locales' listeners.
	 */
	private static java.util.Locale locale = java.util.Locale.getDefault();

	/** Sets up the localised texts with the default locale. */
	public static void initialize() {
		setLocale(java.util.Locale.getDefault());
	}

	public static java.util.Locale getLocale() {
		return locale;
	}

	/** Sets the locale of the texts; the cached texts are read again. */
	public static void setLocale(java.util.Locale value) {
		locale = value;
		// clearCache drops the cached bundles of every locale, so the next lookups read them
		// again.
		java.util.ResourceBundle.clearCache();
	}

	public static String text(String key) {
		return translate(key);
	}
}
