/*
 * Holds the program-wide locale and its change listeners, plus per-setting decimal offsets and
 * per-key unit observers, all as static state. setLocale stores the new value first and then calls
 * each registered listener with it, so a listener that reads current() already sees the new
 * locale. loadResources only clears the ResourceBundle cache; bundles are read again on their next
 * lookup.
 */
package unnamed;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The locale of the program's texts and number formats, and the resources loaded for it.
 */
public final class Locales {

	/**
	 * Starts as the JVM default locale when the class loads and is written only by setLocale.
	 */
	private static Locale locale = Locale.getDefault();

	private Locales() {
	}

	/** Sets the locale of the program's texts. */
	public static void setLocale(Locale value) {
		locale = value;
		// Listeners run on the caller's thread in registration order; the copy-on-write list
		// iterates a snapshot, so a listener may add or remove listeners while being called
		// without disturbing this round.
		listeners.forEach(listener -> listener.accept(value));
	}

	/**
	 * A listener registered twice runs twice per change; removeListener drops one registration.
	 */
	private static final java.util.List<java.util.function.Consumer<Locale>> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Registers {@code listener} for the changes of the locale. */
	public static void addListener(java.util.function.Consumer<Locale> listener) {
		listeners.add(listener);
	}

	public static void removeListener(java.util.function.Consumer<Locale> listener) {
		listeners.remove(listener);
	}

	/** Loads the text resources of {@code value}: the cached message bundles are dropped, so that they are read again. */
	public static void loadResources(Locale value) {
		// The value is used only for the log line; no bundle is read here.
		ResourceBundle.clearCache();
		Log.logger.debug("resources loaded for " + value);
	}

	private static final java.util.Map<Setting, Integer> offsets = new java.util.HashMap<>();

	/** The locale of the program's texts. */
	public static Locale current() {
		return locale;
	}

	/** The offset, in decimals, that {@code setting}'s values are shown with; null when it has none. */
	public static Integer offsetOf(Setting setting) {
		return offsets.get(setting);
	}

	public static void setOffset(Setting setting, Integer offset) {
		// Null removes the key rather than storing null, so offsetOf then returns null for it.
		if (offset == null) {
			offsets.remove(setting);
		} else {
			offsets.put(setting, offset);
		}
	}

	/** The text of an offset in the offset lists: its number, empty when there is none (or no setting). */
	public static String valueText(Integer offset, boolean forSetting) {
		// For example (3, true) gives "3", while (3, false) and (null, true) both give the empty
		// text.
		return offset == null || !forSetting ? "" : offset.toString();
	}

	private static final java.util.Map<String, java.util.List<java.util.Observer>> observers = new java.util.HashMap<>();

	/** Registers {@code observer} for the changes of the display unit under {@code key} (a UnitKind's). */
	@SuppressWarnings("deprecation")
	public static void addObserver(java.util.Observer observer, String key) {
		// One copy-on-write list is made per key on first use; an observer registered under two
		// keys is told of each key separately.
		observers.computeIfAbsent(key, _ -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(observer);
	}

	/** Tells the observers of {@code key} that its display unit changed. */
	@SuppressWarnings("deprecation")
	public static void notifyObservers(String key) {
		// Each observer's update gets a null Observable and the key as its argument; a key nobody
		// registered for does nothing.
		observers.getOrDefault(key, java.util.List.of()).forEach(observer -> observer.update(null, key));
	}
}
