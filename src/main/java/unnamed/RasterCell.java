/*
 * A grid cell that only code in its package can create. It keeps the indices of its points in
 * arrival order and hands out the live list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A cell of a raster: its column and row, and the indices of the points that fell into it. */
public class RasterCell {

	final int x;
	final int y;
	private final List<Integer> indices = new ArrayList<>();

	RasterCell(int x, int y) {
		this.x = x;
		this.y = y;
	}

	void add(int index) {
		indices.add(index);
	}

	public List<Integer> indices() {
		return indices;
	}
}
