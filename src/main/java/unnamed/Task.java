/*
 * Runs the element's update only after start() has been called; run() before then does nothing.
 */
package unnamed;

/** A task on a scene element that the application's worker runs once it is started: the element is brought in line with its data. */
public class Task implements Runnable {

	private final SceneElement element;
	/**
	 * Volatile, so a start() on one thread is seen by run() on another.
	 */
	private volatile boolean started;

	public Task(SceneElement element) {
		this.element = element;
	}

	public void start() {
		started = true;
	}

	@Override
	public void run() {
		if (started) {
			element.updateAfterChange();
			element.notifyChange(ChangeType.RECALCULATE_SHAPE, true);
		}
	}
}
