package unnamed;

/** Angle conversions. */
public final class Config3 {
	private Config3() {
	}

	public static double toRadians(float degrees) {
		return Math.toRadians(degrees);
	}
}
