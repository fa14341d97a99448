/*
 * Tallies the point counts of items that source filters accept, then caps a requested total at
 * that tally. Call addSource for each filter before distribute: coverage only grows, and an item
 * that passes two filters is counted twice.
 */
package unnamed;

import java.util.List;

/**
 * How many points a render sends to the device: the points its items' sources cover, and the share of them
 * that a total budget allows.
 */
public class SampleBudget {

	private final int target;
	private final List<Item> items;
	private long coverage;
	private long budget;

	/** {@code target}: the samples wanted for each pixel. */
	public SampleBudget(int target, List<Item> items) {
		this.target = target;
		this.items = items;
	}

	/** Counts the points of the items that the source takes. */
	public void addSource(SourceFilter source) {
		for (Item item : items) {
			final PointVisitor points = item.getPoints();
			// Items with no points are skipped.
			if (points != null && source.test(points)) {
				coverage += points.getPointCount();
			}
		}
	}

	/** Shares the total (in samples) out: at most every point covered. */
	public void distribute(long total) {
		// Negative totals become 0 and totals above coverage are cut to it: with coverage 1000, a
		// total of 1500 gives 1000 and a total of -5 gives 0.
		budget = Math.min(coverage, Math.max(0, total));
	}

	public long getCoverage() {
		return coverage;
	}

	public long getBudget() {
		return budget;
	}

	/** The share of the covered points sent, and the samples wanted for each pixel. */
	public double getRate() {
		// budget over coverage, 0 when nothing is covered: a budget of 250 out of 1000 gives 0.25.
		return coverage == 0 ? 0 : (double) budget / coverage;
	}

	public int getTarget() {
		return target;
	}
}
