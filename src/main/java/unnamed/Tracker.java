package unnamed;

/**
 * The marker state that some steps test before they start and set after them: null until a step stores a marker
 * array, then that array.
 */
public final class Tracker {

	private static int[] state;

	private Tracker() {
	}

	public static int[] current() {
		return state;
	}

	public static void update(int[] value) {
		state = value;
	}
}
