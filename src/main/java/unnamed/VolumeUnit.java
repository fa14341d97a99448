/*
 * Volume units, each with a display symbol and a scale factor; METRE3 has scale 1, the unit that
 * the other scales are measured against.
 */
package unnamed;

/** Units of volume, each in cubic metres. */
public enum VolumeUnit implements UnitConverter.Symbol, EnumItem {
	METRE3("m³", 1);

	private final String symbol;
	private final double scale;

	VolumeUnit(String symbol, double scale) {
		this.symbol = symbol;
		this.scale = scale;
	}

	public double getScale() {
		return scale;
	}

	@Override
	public String getSymbol() {
		return symbol;
	}
}
