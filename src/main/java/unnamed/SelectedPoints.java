/*
 * Collects point cells from layouts and keeps those inside optional bounds. build clears the
 * previous result first, so each call replaces it, and getCells returns the live list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of point-cloud layouts taken by a selection: those in its nodes and in none of its excluding nodes,
 * within its bounds (min x, y, z, then max x, y, z).
 */
public class SelectedPoints {

	private double[] bounds;
	private final List<Cell> cells = new ArrayList<>();

	public void setBounds(double[] bounds) {
		// Cloned so that later edits to the caller's array do not move the bounds. Six entries are
		// read: min x, y, z, then max x, y, z.
		this.bounds = bounds.clone();
	}

	public double[] getBounds() {
		return bounds;
	}

	/**
	 * Takes the points of {@code layouts} that lie in one of {@code nodes} (and in their bounds) and in none of the
	 * excluding ones among {@code excluded}; {@code maxParts} is the number of parts the layouts may work in.
	 */
	public void build(List<AbstractLayout> layouts, List<? extends SelectionNode> nodes, List<SelectionNode> excluded, boolean exact,
			int maxParts, double cellSize) {
		cells.clear();
		// A null layouts list is treated as empty.
		for (AbstractLayout layout : layouts == null ? List.<AbstractLayout>of() : layouts) {
			final List<Cell> found = new ArrayList<>();
			// nodes is copied into a new list for each layout, and maxParts is raised to at least
			// 1.
			layout.layout(new ArrayList<>(nodes), excluded, found, exact, Math.max(1, maxParts), null, 0);
			for (Cell cell : found) {
				// Inclusive box test. With bounds {0,0,0,1,1,1}, a cell at (1, 0.5, 0) is kept and
				// one at (1.1, 0, 0) is dropped. Without bounds, every cell is kept.
				if (bounds == null || bounds[0] <= cell.x() && cell.x() <= bounds[3] && bounds[1] <= cell.y()
						&& cell.y() <= bounds[4] && bounds[2] <= cell.z() && cell.z() <= bounds[5]) {
					cells.add(cell);
				}
			}
		}
	}

	public List<Cell> getCells() {
		return cells;
	}
}
