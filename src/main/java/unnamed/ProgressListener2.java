/*
 * A future that completes with true the first time setProgress gets 100 or more; later calls still
 * update progress, but completing again has no effect.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;

/** The progress of a load in percent; it completes (true) once the load is all done. */
public class ProgressListener2 extends CompletableFuture<Boolean> {

	/**
	 * volatile, so getProgress called from another thread sees the latest value.
	 */
	private volatile float progress;

	public void setProgress(float percent) {
		progress = percent;
		if (percent >= 100) {
			complete(true);
		}
	}

	public float getProgress() {
		return progress;
	}
}
