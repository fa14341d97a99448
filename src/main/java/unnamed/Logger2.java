package unnamed;

/**
 * A log that takes a message with arguments, with or without an error.
 */
public interface Logger2 {

	void log(String message, Object... args);

	void log(Throwable error, String message, Object... args);
}
