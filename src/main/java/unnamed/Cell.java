package unnamed;

/** A point as the renderer streams it: its position, its flags and the id of its item. */
public record Cell(float x, float y, float z, int flags, int id) {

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

	public int getId() {
		return id;
	}
}
