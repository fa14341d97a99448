/*
 * All scheduled tasks share one daemon thread named "scheduler". They therefore run one at a time,
 * and a pending task never keeps the JVM alive.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Runs tasks again and again in the background. */
public final class Scheduler {

	private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
		final Thread thread = new Thread(task, "scheduler");
		thread.setDaemon(true);
		return thread;
	});

	private Scheduler() {
	}

	/** Runs {@code task} every {@code periodMillis} milliseconds, the first time after one period. */
	public static ScheduledFuture<?> schedule(Runnable task, long periodMillis) {
		// With a fixed delay, the next run starts one period after the previous run ends, so a
		// slow task pushes later runs back instead of stacking them up.
		return executor.scheduleWithFixedDelay(task, periodMillis, periodMillis, TimeUnit.MILLISECONDS);
	}

	/** Runs {@code task} once, {@code delayNanos} nanoseconds from now, rounded up to whole {@code stepMillis} milliseconds. */
	public static ScheduledFuture<?> schedule(Runnable task, long delayNanos, long stepMillis) {
		// Ceiling division on whole milliseconds. Example: delayNanos 2,500,000 truncates to 2 ms;
		// with stepMillis 5, steps = (2+4)/5 = 1, giving 5 ms. A stepMillis of 0 throws
		// ArithmeticException.
		final long steps = (TimeUnit.NANOSECONDS.toMillis(delayNanos) + stepMillis - 1) / stepMillis;
		return executor.schedule(task, steps * stepMillis, TimeUnit.MILLISECONDS);
	}
}
