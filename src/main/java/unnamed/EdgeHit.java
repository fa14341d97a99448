/*
 * Holds the result of an edge search in fields set once by the constructor.
 */
package unnamed;

import geometry.Point32;

/** The edge of a ring of points nearest a point: its index (from that vertex to the next) and its two ends. */
public class EdgeHit {

	private final int index;
	private final Point32[] segment;

	public EdgeHit(int index, Point32 from, Point32 to) {
		this.index = index;
		// getSegment returns this very array, from at 0 and to at 1, so a caller's write to it
		// changes the hit.
		this.segment = new Point32[] { from, to };
	}

	public int getIndex() {
		return index;
	}

	public Point32[] getSegment() {
		return segment;
	}
}
