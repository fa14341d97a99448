/*
 * Wraps a resource key and optional arguments, and resolves the text anew each time it is read, so
 * a change of default locale shows on the next call. Static helpers do the same lookup for a bare
 * key, and format, text and getString are aliases of get. NONE, EMPTY, BUTTON_STYLE and ICON all
 * refer to the one DEFAULT instance.
 */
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

	/** The empty message: no text. */
	public static final Messages DEFAULT = new Messages("");

	public static final Messages positionLabel = new Messages("position.label");

	/** The title of a group of tool buttons. */
	public static final Messages GROUP_TITLE = new Messages("group.title");

	/** The level of a message that only informs. */
	public static final MessageType INFO = MessageType.INFORMATION;

	/** No text: a button or label that shows only its icon. */
	public static final Messages NONE = DEFAULT;
	public static final Messages EMPTY = DEFAULT;
	public static final Messages BUTTON_STYLE = DEFAULT;
	public static final Messages ICON = DEFAULT;

	private final String key;

	public Messages(String key) {
		this.key = key;
	}

	/**
	 * Starts as an empty array, so a message built with the one-argument constructor has none. new
	 * Messages(key) binds to that constructor rather than the varargs one, because Java prefers a
	 * match without varargs.
	 */
	private Object[] args = new Object[0];

	/** The message {@code key} whose text takes {@code args} in its placeholders {0}, {1}, ... */
	public Messages(String key, Object... args) {
		this.key = key;
		this.args = args;
	}

	public String getKey() {
		return key;
	}

	public String getText() {
		// A null key uses only the first argument as literal text. Any further arguments are
		// ignored, and with none the text is empty.
		if (key == null) {
			// a message without key: its text is its argument
			return args.length == 0 ? "" : String.valueOf(args[0]);
		}
		// MessageFormat treats single quotes and braces in the text as syntax, but it only runs
		// when there are arguments. Without arguments the bundle text is returned unchanged.
		return args.length == 0 ? get(key) : java.text.MessageFormat.format(get(key), args);
	}

	@Override
	public String toString() {
		return getText();
	}

	/** Returns the text of {@code key} in the current locale, or the key itself; no key has no text. */
	public static String get(String key) {
		if (key == null) {
			return "";
		}
		try {
			// A missing bundle also throws MissingResourceException, in which case every key
			// stands for itself. The JDK caches loaded bundles, so looking one up on every call
			// reuses it.
			return ResourceBundle.getBundle(BUNDLE, Locale.getDefault()).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/** A message derived from this one; it has the same key. */
	public Messages derive() {
		// Arguments are not carried over: the new message has the same key but no arguments.
		return new Messages(key);
	}

	/** The text of {@code key} with {@code args} put into its placeholders ({0}, {1}, ...). */
	public static String get(String key, Object... args) {
		final String text = get(key);
		// For example, a text of Hello {0} with argument 3 gives Hello 3. With no arguments the
		// raw text is returned, quotes and braces included.
		return args.length == 0 ? text : java.text.MessageFormat.format(text, args);
	}

	/** The same as {@link #get(String, Object...)}, under the names its callers use. */
	public static String format(String key, Object... args) {
		return get(key, args);
	}

	public static String text(String key, Object... args) {
		return get(key, args);
	}

	/** The locale of the user interface. */
	public static Locale locale() {
		// The JVM's default locale, the same one get passes to getBundle.
		return Locale.getDefault();
	}

	public static String getString(String key, Object... args) {
		return get(key, args);
	}
}
