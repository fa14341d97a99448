/*
 * Supplies the pool of daemon threads, each named "cache", that cache work runs on; isWorker
 * recognises them by their class.
 */
package app.image;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads that the caches load their entries on.
 */
final class CleanupThread extends Thread {

    /**
     * A cached pool creates threads as tasks need them and reuses idle ones; as daemons, they
     * never keep the JVM running.
     */
    static final ExecutorService executor = Executors.newCachedThreadPool(CleanupThread::new);

    private CleanupThread(Runnable task) {
        super(task, "cache");
        setDaemon(true);
    }

    /** True for a thread of the caches' pool. */
    static boolean isWorker(Thread thread) {
        return thread instanceof CleanupThread;
    }
}
