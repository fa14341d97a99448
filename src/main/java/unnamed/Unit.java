package unnamed;

/** Units of length, each with its length in metres. */
public enum Unit implements UnitConverter.Symbol, EnumItem {
	MILLIMETRE("mm", 0.001), CENTIMETRE("cm", 0.01), DECIMETRE("dm", 0.1), METRE("m", 1), KILOMETRE("km", 1000), INCH("in", 0.0254), FOOT("ft", 0.3048);

	private final String symbol;
	private final double scale;

	Unit(String symbol, double scale) {
		this.symbol = symbol;
		this.scale = scale;
	}

	/** The number that {@code text} holds (',' or '.' before its decimals), or null when it holds none. */
	public static Double parse(String text) {
		try {
			return Double.valueOf(text.trim().replace(',', '.'));
		} catch (NumberFormatException | NullPointerException e) {
			return null;
		}
	}

	/** The unit's length in metres. */
	public double getScale() {
		return scale;
	}

	@Override
	public String getSymbol() {
		return symbol;
	}

	/** The unit that lengths are shown in: the display setting of lengths. */
	public static Unit defaultUnit() {
		return (Unit) UnitKind.LENGTH.getSettings().get(0).getValue();
	}

	/** The unit's length in metres: its scale. */
	public double getFactor() {
		return getScale();
	}
}
