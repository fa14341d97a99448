/*
 * Sends conversion events to the log: a started file at info, a skipped path at warning, progress
 * and memory at debug.
 */
package unnamed;

/** Where a point cloud's conversion reports to: the file it begins, the files it skips, its progress and memory. */
public class ExportControl {

	public void begin(String name) {
		Log.logger.info(name);
	}

	public void skip(String path) {
		Log.logger.warn(path);
	}

	/** The part of the work done and the part of memory used, from 0 to 1. */
	public void accept(float progress, float memory) {
		Log.logger.debug("{} {}", progress, memory);
	}
}
