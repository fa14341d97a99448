package unnamed;

/**
 * Debug switches of the running program.
 */
public final class DebugFlags {

	private DebugFlags() {
	}

	/** True when the program traces at debug level (the start's debug option, see Launcher). */
	public static boolean isEnabled() {
		return Log.logger.isDebugEnabled();
	}
}
