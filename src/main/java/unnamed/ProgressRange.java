/*
 * A percentage band from one value to another, with one ProgressStep that counts its steps; at
 * maps a fraction into the band.
 */
package unnamed;

/** A band of a task's progress, from one percentage to another, counted in steps. */
public class ProgressRange {

	private final float from;
	private final float to;
	private final ProgressStep step;

	public ProgressRange(float from, float to) {
		// Defaults to a single step.
		this(from, to, 1);
	}

	public ProgressRange(float from, float to, int steps) {
		this.from = from;
		this.to = to;
		this.step = new ProgressStep(this, steps);
	}

	public ProgressStep getStep() {
		return step;
	}

	/** The percentage at {@code fraction} (0 to 1) of the band. */
	public float at(double fraction) {
		// The fraction is clamped to 0..1: band 20 to 60 gives 30 at 0.25 and 60 at 1.5. With from
		// above to, the value counts down.
		return (float) (from + (to - from) * Math.min(1, Math.max(0, fraction)));
	}

	@Override
	public String toString() {
		return from + "-" + to + "%";
	}
}
