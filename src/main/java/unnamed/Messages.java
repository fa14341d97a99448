package unnamed;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A localised message: its key, looked up in the {@code messages} resource
 * bundle of the current locale. A key that the bundle lacks stands for itself.
 */
public class Messages {

	private static final String BUNDLE = "messages";

	public static final Messages ERROR_TITLE = new Messages("error.title");

	private final String key;

	public Messages(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public String getText() {
		return get(key);
	}

	@Override
	public String toString() {
		return getText();
	}

	/** Returns the text of {@code key} in the current locale, or the key itself. */
	public static String get(String key) {
		try {
			return ResourceBundle.getBundle(BUNDLE, Locale.getDefault()).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
