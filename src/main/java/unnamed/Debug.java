/*
 * Holds two static flags fixed at class load, check clear and debug set, with getters only, so
 * they keep these values for the whole run.
 */
package unnamed;

/** The shared flags that the screenshot annotator's canvas tests: the check flag clear, the debug flag set. */
public final class Debug {

	private static boolean check;
	private static boolean debug = true;

	private Debug() {
	}

	/** With the check flag set, a loop takes its first item without asking for one. */
	public static boolean isCheckEnabled() {
		return check;
	}

	/** With the debug flag set, a click ends once it has been given to the active tool. */
	public static boolean isDebugEnabled() {
		return debug;
	}
}
