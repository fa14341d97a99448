package unnamed;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The locale of the program's texts and number formats, and the resources loaded for it.
 */
public final class Locales {

	private static Locale locale = Locale.getDefault();

	private Locales() {
	}

	/** Sets the locale of the program's texts. */
	public static void setLocale(Locale value) {
		locale = value;
	}

	/** Loads the text resources of {@code value}: the cached message bundles are dropped, so that they are read again. */
	public static void loadResources(Locale value) {
		ResourceBundle.clearCache();
		Log.logger.debug("resources loaded for " + value);
	}
}
