/*
 * Holds one slice's values as final fields, and the contour list is public and shared with whoever
 * built it. The frame goes through LocalFrame's constructor both when it is stored and when
 * frame() returns it, so the stored object itself is never handed out.
 */
package unnamed;

import java.util.List;

/**
 * A slice cut off a traced shape: the frame it was cut in, where along the frame's axis it starts and its length,
 * its cell size, its length in cells and the cell it ends at, and the centres of its rings.
 */
public class CutInfo {

	private final LocalFrame frame;
	private final double start;
	private final double length;
	private final double cellSize;
	private final int extent;
	private final int cutIndex;
	public final List<ContourPoint> contour;

	public CutInfo(LocalFrame frame, double start, double length, double cellSize, int extent, int cutIndex, List<ContourPoint> contour) {
		this.frame = new LocalFrame(frame);
		this.start = start;
		this.length = length;
		this.cellSize = cellSize;
		this.extent = extent;
		this.cutIndex = cutIndex;
		this.contour = contour;
	}

	public LocalFrame frame() {
		return new LocalFrame(frame);
	}

	public double length() {
		return length;
	}

	public int extent() {
		return extent;
	}

	public int cutIndex() {
		return cutIndex;
	}
}
