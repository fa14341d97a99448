/*
 * Creates cached thread pools whose daemon threads never keep the JVM alive and are named after
 * the root path, numbered from 1 in each pool; reservedThreads gives a fixed count.
 */
package unnamed;

import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** The threads of a point cloud's conversion. */
final class ThreadUtils {

	private ThreadUtils() {
	}

	/** A pool of daemon threads for the work on the disk of {@code root}, named after it. */
	static ExecutorService newExecutor(Path root) {
		// Each pool has its own counter, so its threads are named like "<root> 1", "<root> 2".
		final AtomicInteger count = new AtomicInteger();
		// A cached pool reuses idle threads, creates new ones without bound and drops those idle
		// for sixty seconds.
		return Executors.newCachedThreadPool(task -> {
			final Thread thread = new Thread(task, root + " " + count.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		});
	}

	/** The threads that the conversion keeps beside its workers: its progress report and its memory guard. */
	static int reservedThreads() {
		return 2;
	}
}
