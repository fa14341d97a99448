/*
 * Steps through an array of stage ranges, one step per report, and logs each finished stage with
 * the parent range.
 */
package unnamed;

/** The progress of a task in stages: each stage a band of its parent's range, reported one after the other. */
public class TaskProgress {

	private final ProgressRange parent;
	private final ProgressRange[] stages;
	private int stage;

	public TaskProgress(ProgressRange parent, ProgressRange[] stages) {
		this.parent = parent;
		this.stages = stages;
	}

	/** The band of the stage under way. */
	public ProgressRange getRange() {
		// Past the last stage, the last range is kept: with 3 stages and stage 3, index 2 is used.
		// The array needs at least one stage.
		return stages[Math.min(stage, stages.length - 1)];
	}

	/** The stage under way is done: {@code item} tells which; the next begins. */
	public void report(ItemInfo item) {
		Log.logger.info(item + " (" + parent + ": " + getRange() + ")");
		// Capped at stages.length, so getStagesDone never exceeds the number of stages.
		stage = Math.min(stage + 1, stages.length);
	}

	/** How many stages are done. */
	public int getStagesDone() {
		return stage;
	}
}
