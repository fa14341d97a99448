/*
 * An interface for a message log with an optional error, and one ready implementation, INSTANCE,
 * which sends the two forms to Log.logger at info and error level.
 */
package unnamed;

/**
 * A log that takes a message with arguments, with or without an error.
 */
public interface Logger2 {

	void log(String message, Object... args);

	void log(Throwable error, String message, Object... args);

	/** The program's log. */
	Logger2 INSTANCE = new Logger2() {
		@Override
		public void log(String message, Object... args) {
			Log.logger.info(message, args);
		}

		@Override
		public void log(Throwable error, String message, Object... args) {
			// Here the arguments are appended as an array text rather than filling placeholders,
			// as in Log.showError.
			Log.logger.error(message + " " + java.util.Arrays.toString(args), error);
		}
	};

	/** Logs {@code message} with its arguments as a warning. */
	default void warn(String message, Object... args) {
		// Writes straight to Log.logger, so an implementation's own log methods are not used for
		// warnings.
		Log.logger.warn(message, args);
	}
}
