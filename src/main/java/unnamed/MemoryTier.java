/*
 * Maps each graphics quality level to the memory it needs, doubling at each step from 1 to 8.
 */
package unnamed;

/** The memory that each level of the graphics settings needs. */
public enum MemoryTier {
	VERYLOW(1.0F), LOW(2.0F), MEDIUM(4.0F), HIGH(8.0F);

	private final float requiredMemoryGb;

	MemoryTier(float requiredMemoryGb) {
		this.requiredMemoryGb = requiredMemoryGb;
	}

	/** The memory, in GiB, that the program needs at this level. */
	public float getRequiredMemoryGb() {
		return requiredMemoryGb;
	}
}
