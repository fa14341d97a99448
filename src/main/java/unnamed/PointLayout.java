/*
 * Layout over a fixed in-memory list of cells. layout filters them by selection nodes and adds
 * each cell that passes, mapped by the mutator if one is given, to the caller's result. createCell
 * builds a single cell from a centre. Grid, columns, properties and actions are all empty or null
 * here, and the description and the title are both the point count.
 */
package unnamed;

import geometry.Position;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

/** The layout of a point cloud held in memory: it hands on its points, those of its nodes and none of its excluded ones. */
public class PointLayout extends AbstractLayout {

	private final List<Cell> points;
	private final Account renderer;

	public PointLayout(List<Cell> points, Account renderer) {
		// A null list becomes an empty one, so size and isEmpty never fail; a given list is kept
		// by reference, so later changes to it show through.
		this.points = points != null ? points : new ArrayList<>();
		this.renderer = renderer;
	}

	@Override
	public Account getRenderer() {
		return renderer;
	}

	@Override
	public void reset() {
		// cache is inherited; clearing it is all that a reset does here.
		cache.clear();
	}

	@Override
	public String getDescription() {
		return points.size() + " points";
	}

	@Override
	public boolean isEnabled() {
		return !points.isEmpty();
	}

	@Override
	@Deprecated
	public Grid getGridCompat() {
		return null;
	}

	/**
	 * Adds to {@code result} the points that lie in one of the including nodes of {@code enabled} (all when it has
	 * none) and in none of the excluding nodes of either list, each changed by {@code mutator} (null: kept).
	 */
	@Override
	public void layout(List<SelectionNode> enabled, List<SelectionNode> list, List<Cell> result, boolean aBool, int processors,
			Function<? super Cell, Cell> mutator, int mode) {
		final List<SelectionNode> including = new ArrayList<>();
		// Every node of list counts as excluding whatever its mode; only the enabled nodes are
		// split by their mode.
		final List<SelectionNode> excluding = new ArrayList<>(list != null ? list : List.of());
		for (SelectionNode node : enabled != null ? enabled : List.<SelectionNode>of()) {
			(node.getMode() == NodeMode.EXCLUDE ? excluding : including).add(node);
		}
		for (Cell cell : points) {
			// A cell is dropped when including nodes exist and none of them contains it, or when
			// any excluding node contains it: with including A and excluding B, a cell in A only
			// is kept, a cell in both is dropped, and a cell in neither is dropped.
			if (!including.isEmpty() && including.stream().noneMatch(n -> n.contains(cell.x(), cell.y(), cell.z()))
					|| excluding.stream().anyMatch(n -> n.contains(cell.x(), cell.y(), cell.z()))) {
				continue;
			}
			// Whatever the mutator returns is added as it is.
			result.add(mutator != null ? mutator.apply(cell) : cell);
		}
	}

	/** A point at {@code center}, numbered {@code i}, when {@code filter} (null: any) takes it; else null. */
	@Override
	public Cell createCell(Vector3 center, Position position, double width, double height, float weight, boolean enabled,
			int i, int processors, Direction dir, boolean onScreen, List<SelectionNode> last, Options options, List<SelectionNode> data,
			Predicate<Cell> filter) {
		// The coordinates are narrowed to float; enabled is passed as 1 or 0, and i is passed as
		// the cell's number.
		final Cell cell = new Cell((float) center.x, (float) center.y, (float) center.z, enabled ? 1 : 0, i);
		return filter == null || filter.test(cell) ? cell : null;
	}

	@Override
	public Stream<Column> getColumns() {
		return Stream.empty();
	}

	@Override
	public String getTitle() {
		return getDescription();
	}

	@Override
	public Object getProperty(String property, String... args) {
		return null;
	}

	@Override
	public Collection<ScanResult> getActions(ClickContext context) {
		return List.of();
	}
}
