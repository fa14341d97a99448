/*
 * Sums the coordinates in doubles and divides only on build, so the order of the adds does not
 * change the centroid beyond rounding.
 */
package unnamed;

/** Gathers the points that fall into one cell and makes the cell's point: their centroid, with the first one's flags and id. */
public class CellBuilder {

	private double x;
	private double y;
	private double z;
	private int count;
	private Cell first;

	public void add(Cell cell) {
		if (first == null) {
			first = cell;
		}
		x += cell.x();
		y += cell.y();
		z += cell.z();
		count++;
	}

	public int count() {
		return count;
	}

	public Cell build() {
		// Needs at least one add first; for example points at x 0 and x 2 give x 1.
		return new Cell((float) (x / count), (float) (y / count), (float) (z / count), first.flags(), first.id(), first.rgb());
	}
}
