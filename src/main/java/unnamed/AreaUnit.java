/*
 * Area units, each with a display symbol and a factor to square metres; the only unit has a factor
 * of 1.
 */
package unnamed;

/** Units of area, each in square metres. */
public enum AreaUnit implements UnitConverter.Symbol, EnumItem {
	METRE2("m²", 1);

	private final String symbol;
	private final double scale;

	AreaUnit(String symbol, double scale) {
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
