/*
 * Static timing helpers: the Java machine's start time from the runtime management bean, the
 * current wall-clock time, a shared checkpoint that measures the span between successive calls,
 * elapsed-time logging and a millisecond date format.
 */
package unnamed;

import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Times of the running program.
 */
public final class TimeUtil {

	private TimeUtil() {
	}

	/** When the program (its Java machine) started, in milliseconds since the epoch. */
	public static long startTime() {
		return ManagementFactory.getRuntimeMXBean().getStartTime();
	}

	/** Now, in milliseconds since the epoch: the end of the span measured from {@link #startTime()}. */
	public static long endTime() {
		return System.currentTimeMillis();
	}

	/**
	 * One mark shared by every caller, set when the class loads, so the first checkpoint(true)
	 * reports the time since class loading and each later call measures from the previous one.
	 */
	private static long checkpoint = System.currentTimeMillis();

	/** Marks a point of a long step; with {@code log}, logs the time since the last mark and the memory in use. */
	public static void checkpoint(boolean log) {
		final long now = System.currentTimeMillis();
		if (log) {
			final Runtime runtime = Runtime.getRuntime();
			// Memory in use is total heap minus free heap, e.g. 512 MB total with 200 MB free logs
			// 312 MB, in the form CollectionUtil.formatBytes gives.
			Log.logger.debug((now - checkpoint) + " ms, " + CollectionUtil.formatBytes(runtime.totalMemory() - runtime.freeMemory()) + " in use");
		}
		checkpoint = now;
	}

	/** Logs {@code message} with the time since {@code start} (milliseconds since the epoch). */
	public static void logElapsed(String message, long start) {
		Log.logger.debug(message + " " + (System.currentTimeMillis() - start) + " ms");
	}

	/** The time {@code millis} as a date and time. */
	public static String format(long millis) {
		// A new SimpleDateFormat is built on every call, so no formatter instance is shared
		// between callers; the default time zone applies.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(millis));
	}
}
