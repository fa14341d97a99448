/*
 * Formats heap in use, the heap limit and Thread.activeCount into one line, logs it at debug level
 * and appends it to Diagnostics, where DebugDump later writes it.
 */
package unnamed;

/** Reports the state of the program: its memory and threads, logged and kept among the diagnostics. */
public final class Debugger {

	private Debugger() {
	}

	public static void reportState() {
		final Runtime runtime = Runtime.getRuntime();
		// Shifting by 20 turns bytes into whole MB, rounding down: 3,200,000 bytes shows as 3.
		final String state = String.format("memory %d of %d MB used, %d threads",
				(runtime.totalMemory() - runtime.freeMemory()) >> 20, runtime.maxMemory() >> 20, Thread.activeCount());
		Log.logger.debug(state);
		Diagnostics.add(state);
	}
}
