/*
 * Returns one constant marker through a static accessor; the class has no instances and holds no
 * other state.
 */
package unnamed;

/** The shared state marker that some lists test before they walk their entries: empty, and never null, while the program runs. */
final class StateFlags {

	private static final String STATE = "";

	private StateFlags() {
	}

	static String current() {
		return STATE;
	}
}
