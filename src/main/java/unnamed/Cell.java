/*
 * An immutable point record; the get-methods only repeat the record's accessors, and the colour
 * defaults to white when left out.
 */
package unnamed;

/** A point as the renderer streams it: its position, its flags, the id of its item and its colour (RGB). */
public record Cell(float x, float y, float z, int flags, int id, int rgb) {

	/** A white point. */
	public Cell(float x, float y, float z, int flags, int id) {
		this(x, y, z, flags, id, 0xFFFFFF);
	}

	public geometry.Point32 center() {
		return new geometry.Point32(x, y, z);
	}

	public int getRgb() {
		return rgb;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}

	public int getFlags() {
		return flags;
	}

	/** The index of the point's source; -1 for a point that its source could not give. */
	public int getIndex() {
		// Returns the same field as getId.
		return id;
	}

	public int getId() {
		return id;
	}
}
