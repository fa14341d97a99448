/*
 * Two static values with getters only: state starts at 1 and level at 0, and nothing here changes
 * them.
 */
package unnamed;

/**
 * The flow state that the option dialogs read before they build their rows: a state (non-zero
 * while their message is shown) and a level (zero for the normal bounds of their loops).
 */
public final class CheckState {

	private static int state = 1;
	private static int level;

	private CheckState() {
	}

	public static int getState() {
		return state;
	}

	public static int getLevel() {
		return level;
	}
}
