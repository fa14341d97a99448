package unnamed;

/** Units of time, each with its length in milliseconds. */
public enum Unit2 implements EnumItem {
	MILLISECONDS(1), SECONDS(1000), MINUTES(60_000), HOURS(3_600_000), DAY(86_400_000);

	private final long millis;

	Unit2(long millis) {
		this.millis = millis;
	}

	public long getMillis() {
		return millis;
	}

	/** {@code n} of {@code unit}, in milliseconds. */
	public static double span(double n, Unit2 unit) {
		return n * unit.millis;
	}

	/** {@code value} of {@code unit}, in milliseconds. */
	public static double convert(double value, Unit2 unit) {
		return span(value, unit);
	}
}
