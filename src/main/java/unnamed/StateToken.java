/*
 * Holds one static token array that store replaces and getStateTokens returns as it is; instances
 * can be made only inside the class.
 */
package unnamed;

/** The shared marker state that the settings dialog tests and stores: null until a dialog stores its tokens. */
public final class StateToken {

	private static StateToken[] tokens;

	private StateToken() {
	}

	public static StateToken[] getStateTokens() {
		return tokens;
	}

	public static void store(StateToken[] value) {
		tokens = value;
	}
}
