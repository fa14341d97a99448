/*
 * Orders three graphics levels by declaration, so comparisons follow VERY_LOW, then LOW, then
 * MEDIUM.
 */
package unnamed;

/** How much of the graphics processor the 3D views may use. */
public enum GpuLevel {
	VERY_LOW, LOW, MEDIUM;

	/** The level at {@code index} in the order VERY_LOW, LOW, MEDIUM. */
	public static GpuLevel fromIndex(int index) {
		// An index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		return values()[index];
	}

	public boolean isHigherThan(GpuLevel other) {
		return compareTo(other) > 0;
	}

	public boolean isAtLeast(GpuLevel other) {
		return compareTo(other) >= 0;
	}
}
