/*
 * Counts the steps done out of a total and turns that count into a percentage of the whole task
 * through its range.
 */
package unnamed;

/** The steps of a progress band: how many there are and how many are done. */
public class ProgressStep {

	private final ProgressRange range;
	private int total;
	private int done;

	ProgressStep(ProgressRange range, int total) {
		this.range = range;
		// The total is at least 1, so getPercent never divides by zero; 0 or a negative total
		// becomes 1.
		this.total = Math.max(1, total);
	}

	public ProgressRange getRange() {
		return range;
	}

	public void setTotal(int total) {
		this.total = Math.max(1, total);
		// A new total restarts the count from zero.
		done = 0;
	}

	/** One more step is done: {@code item} tells which. */
	public void report(ItemInfo item) {
		// done is capped at total. For example, 3 of 4 steps in band 20 to 60 gives 20 + 40 × 0.75
		// = 50.
		done = Math.min(total, done + 1);
		Log.logger.debug(item + " " + getPercent() + "%");
	}

	/** Where the band's progress stands, in percent of the whole task. */
	public float getPercent() {
		return range.at((double) done / total);
	}
}
