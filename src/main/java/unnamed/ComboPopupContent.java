package unnamed;

/**
 * The flow state that the notification cards read before a step: an initial state (zero) and
 * the current one, which a card sets once it is built.
 */
public class ComboPopupContent {

	private static int state;

	public static int initialState() {
		return 0;
	}

	public static int currentState() {
		return state;
	}

	public static void apply(int value) {
		state = value;
	}

	public static int getCheckFlag() {
		return currentState();
	}

	public static int getGuardFlag() {
		return initialState();
	}
}
