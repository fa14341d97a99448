/*
 * Counts the cells that layouts find within the ring tolerance of a surface and averages their
 * distances; measure builds the immutable result, and toString prints it as the count and a
 * four-decimal mean.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleFunction;

/** The points that a shape found rests on: how many lie within the ring tolerance of its surface, and how far on average. */
public class ScanResultInfo {

	private final int count;
	private final double meanDistance;

	public ScanResultInfo(int count, double meanDistance) {
		this.count = count;
		this.meanDistance = meanDistance;
	}

	/** The name of the run that the calling thread serves, which its log lines are filed under: the thread's. */
	public static String current() {
		return Thread.currentThread().getName();
	}

	/**
	 * Measures the points of {@code layouts} (those of {@code nodes} with {@code restricted}) against a surface whose
	 * distance from a point {@code distance} gives; at most {@code limit} points are counted (0: all).
	 */
	public static ScanResultInfo measure(ToDoubleFunction<Cell> distance, List<AbstractLayout> layouts, List<SelectionNode> nodes,
			boolean restricted, int limit) {
		int count = 0;
		double sum = 0;
		// A null list of layouts is treated as empty, giving a count of 0 and a mean of 0.
		for (AbstractLayout layout : layouts != null ? layouts : List.<AbstractLayout>of()) {
			final List<Cell> found = new ArrayList<>();
			// Nodes are handed to the layout only in a restricted run; otherwise it gets an empty
			// list.
			layout.layout(restricted && nodes != null ? nodes : List.of(), List.of(), found, restricted, 1, null, 0);
			for (Cell cell : found) {
				final double d = distance.applyAsDouble(cell);
				// Once limit points are counted, later cells are still measured but ignored: with
				// limit 2 and distances 0.01, 0.03, 0.02 all in tolerance, the first two count and
				// the mean is 0.02.
				if (d <= AppSettings.ringTolerance && (limit <= 0 || count < limit)) {
					count++;
					sum += d;
				}
			}
		}
		// The division is skipped at count 0, so the mean is 0 rather than NaN.
		return new ScanResultInfo(count, count > 0 ? sum / count : 0);
	}

	public int getCount() {
		return count;
	}

	public double getMeanDistance() {
		return meanDistance;
	}

	@Override
	public String toString() {
		// Locale.ROOT keeps the decimal point a dot in every locale, e.g. "2 0.0200".
		return count + " " + String.format(java.util.Locale.ROOT, "%.4f", meanDistance);
	}
}
