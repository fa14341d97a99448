/*
 * A mutable pair of bounds, also used as a tile request where both bounds hold the zoom and an
 * extra level is kept. equals and hashCode compare only the bounds. So tile requests at the same
 * zoom but different levels are equal, and the copy constructor and set do not carry the level
 * over.
 */
package unnamed;

import java.util.Objects;

/** A range of values: its least and its greatest. */
public class Request {
	private double min;
	private double max;

	public Request(double min, double max) {
		this.min = min;
		this.max = max;
	}

	private int level;

	/** A request for a tile of a page's image at a level of detail; its range is the tile's zoom. */
	public Request(int level, double zoom) {
		this(zoom, zoom);
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public double getZoom() {
		// The zoom is read from max, so setMax or set also changes it.
		return max;
	}

	public Request(Request other) {
		this(other.min, other.max);
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public void setMax(double max) {
		this.max = max;
	}

	/** Takes the range of {@code other}. */
	public void set(Request other) {
		min = other.min;
		max = other.max;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Request range && range.min == min && range.max == max;
	}

	@Override
	public int hashCode() {
		return Objects.hash(min, max);
	}
}
