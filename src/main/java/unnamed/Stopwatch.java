/*
 * Takes the wall-clock time at construction; elapsed and logIfSlower measure against it, and the
 * watch cannot be reset.
 */
package unnamed;

/**
 * Measures the time since it was made.
 */
public class Stopwatch {

	private final long start = System.currentTimeMillis();

	/** The milliseconds since it was made. */
	public long elapsed() {
		return System.currentTimeMillis() - start;
	}

	/** Logs {@code message} with the time taken when it is more than {@code limitMillis}. */
	public void logIfSlower(String message, long limitMillis) {
		final long elapsed = System.currentTimeMillis() - start;
		// The test is strictly greater, so a time exactly at the limit logs nothing; with a limit
		// of 100, a run of 150 ms appends "150 ms".
		if (elapsed > limitMillis) {
			Log.logger.debug(message + " " + elapsed + " ms");
		}
	}
}
