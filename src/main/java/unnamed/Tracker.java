package unnamed;

import geometry.Point32;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import selection.SelectionItem;

/**
 * The marker state that some steps test before they start and set after them: null until a step stores a marker
 * array, then that array.
 */
public final class Tracker {
	// ---- the gathering of the points of point-cloud layouts for the shape detection

	/**
	 * The points of {@code layouts} that lie in one of {@code selection}'s parts, gathered into cells of side
	 * {@code cellSize} (each cell one point, by {@code builders}, when it holds at least {@code minCount}); with
	 * {@code restricted} only those in the including nodes of {@code nodes}, and those that {@code filter} (null:
	 * all) takes; at most {@code limit} cells (0: all). The cloud's nodes ({@code iterations}, {@code substitutes})
	 * are its layouts' own here.
	 */
	public static List<Cell> collect(List<SelectionItem> selection, List<AbstractLayout> layouts, List<SelectionNode> nodes,
			Account plane, boolean restricted, int limit, Predicate<Cell> filter, int iterations,
			Supplier<CellBuilder> builders, Map<PointVisitor, PointVisitor> substitutes, double cellSize, int minCount) {
		final Map<List<Long>, CellBuilder> cells = new LinkedHashMap<>();
		for (AbstractLayout layout : layouts != null ? layouts : List.<AbstractLayout>of()) {
			final List<Cell> found = new ArrayList<>();
			layout.layout(restricted && nodes != null ? nodes : List.of(), List.of(), found, restricted, 1, null, 0);
			for (Cell cell : found) {
				if ((filter == null || filter.test(cell))
						&& selection.stream().anyMatch(part -> part.contains(cell.x(), cell.y(), cell.z()))) {
					final List<Long> key = List.of(Math.round(Math.floor(cell.x() / cellSize)),
							Math.round(Math.floor(cell.y() / cellSize)), Math.round(Math.floor(cell.z() / cellSize)));
					cells.computeIfAbsent(key, k -> builders.get()).add(cell);
				}
			}
		}
		final List<Cell> result = new ArrayList<>();
		for (CellBuilder builder : cells.values()) {
			if (builder.count() >= minCount && (limit <= 0 || result.size() < limit)) {
				result.add(builder.build());
			}
		}
		return result;
	}

	/** The points of {@code layouts} within {@code radius} of {@code center}, in cells of a tenth of the radius (see collect). */
	public static List<Cell> probe(Point32 center, Account plane, double radius, Predicate<Cell> filter,
			List<AbstractLayout> layouts, List<SelectionNode> nodes, boolean restricted, int limit, Supplier<CellBuilder> builders,
			int minCount, Map<PointVisitor, PointVisitor> substitutes) {
		final ScoredScanResult ball = new ScoredScanResult(null, plane);
		ball.setAxis(new Point32(center.x, center.y, center.z - radius), new Point32(center.x, center.y, center.z + radius), radius);
		final Predicate<Cell> inside = cell -> center.distance(new Point32(cell.x(), cell.y(), cell.z())) <= radius
				&& (filter == null || filter.test(cell));
		return collect(List.of(new SelectionItem(ball)), layouts, nodes, plane, restricted, limit, inside, 0, builders,
				substitutes, radius / 10, minCount);
	}

	private static int[] state;

	private Tracker() {
	}

	public static int[] current() {
		return state;
	}

	public static void update(int[] value) {
		state = value;
	}
}
