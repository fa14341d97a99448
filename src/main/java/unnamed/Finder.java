/*
 * Stateless helper that gathers the cell centres within a distance limit of a point and returns
 * the nearest ones, sorted by distance.
 */
package unnamed;

import geometry.Point32;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Finds the points nearest a place. */
public final class Finder {

	private Finder() {
	}

	/**
	 * The points of {@code cells} within {@code percent} % of {@code radius} of {@code center}, nearest first, at
	 * most {@code count} of them; null when none is that near.
	 */
	public static List<Point32> find(Point32 center, Account plane, int percent, double radius, List<Cell> cells, int count) {
		// The limit is a percentage of the radius: radius 10 and percent 50 give a reach of 5.
		final double reach = radius * percent / 100.0;
		final List<Point32> near = new ArrayList<>();
		// A null cell list is treated as empty, which leads to the null result.
		for (Cell cell : cells != null ? cells : List.<Cell>of()) {
			final Point32 p = cell.center();
			if (p.distance(center) <= reach) {
				near.add(p);
			}
		}
		if (near.isEmpty()) {
			return null;
		}
		near.sort(Comparator.comparingDouble(p -> p.distance(center)));
		// The copy detaches the result from the sorted list; a count above the number found
		// returns them all.
		return new ArrayList<>(near.subList(0, Math.min(count, near.size())));
	}
}
