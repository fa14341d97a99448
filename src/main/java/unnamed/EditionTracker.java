/*
 * Static holder of the licence edition and of the edition-table mode, shared by the whole program.
 */
package unnamed;

/** The edition the running program works in, as its licence sets it. */
public final class EditionTracker {
	private static EdfMode edition = EdfMode.UNDEFINED;

	private EditionTracker() {
	}

	public static void update(EdfMode value) {
		// A null value is stored as UNDEFINED, so getEdition never returns null.
		edition = value == null ? EdfMode.UNDEFINED : value;
	}

	public static EdfMode getEdition() {
		return edition;
	}

	private static EditionMode currentMode;

	/** The edition whose column the edition table fills; the licence's features stay as they are. */
	public static void setCurrentMode(EditionMode mode) {
		currentMode = mode;
	}
}
