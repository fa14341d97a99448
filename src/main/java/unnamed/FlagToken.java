/*
 * Utility with a private constructor; mark logs, at trace level, only how many tokens it was
 * given.
 */
package unnamed;

/**
 * A marker of a diagnostic step; marking tokens leaves a trace in the log.
 */
public final class FlagToken {

	private FlagToken() {
	}

	/** Marks the given tokens in the log. */
	public static void mark(FlagToken[] tokens) {
		Log.logger.trace("marked " + tokens.length + " tokens");
	}
}
