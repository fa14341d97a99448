/*
 * Keeps the program's debug switches as static state: a settable debug flag that starts set, a
 * verbose flag that starts clear and has no setter, a development flag that always answers false,
 * and a live check of whether the shared logger traces at debug level.
 */
package unnamed;

/**
 * Debug switches of the running program.
 */
public final class DebugFlags {

	private static boolean debug = true;
	private static boolean verbose;

	private DebugFlags() {
	}

	/** The shared flag that the screenshot annotator's loops test: set until a caller clears it. */
	public static boolean isDebug() {
		return debug;
	}

	/** The shared flag that lets the annotator's tool choice run on into the next case: clear. */
	public static boolean isVerbose() {
		return verbose;
	}

	/** The shared flag of the tools' development paths: clear, so that they take their plain paths. */
	public static boolean isDevMode() {
		return false;
	}

	/** Sets the shared flag that {@link #isDebug()} answers. */
	public static void setDebug(boolean value) {
		debug = value;
	}

	/** True when the program traces at debug level (the start's debug option, see Launcher). */
	public static boolean isEnabled() {
		return Log.logger.isDebugEnabled();
	}
}
