/*
 * Holds a log context and a stop flag. Here isStopped always gives false, so isCancelled is true
 * only for a non-null monitor whose isStopped is overridden to return true.
 */
package unnamed;

/** A long task's log and whether it is to stop. */
public class ProgressMonitor {

	public Context log = new Context();

	/** True when the task is to stop. */
	public boolean isStopped() {
		return false;
	}

	/** True when {@code monitor} (null: none) tells its task to stop. */
	public static boolean isCancelled(ProgressMonitor monitor) {
		// A null monitor counts as not cancelled.
		return monitor != null && monitor.isStopped();
	}
}
