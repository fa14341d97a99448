/*
 * Angle units, each with a symbol and a factor to radians; the default unit comes from the angle
 * display setting.
 */
package unnamed;

/** Units of angle, each in radians. */
public enum AngleUnit implements UnitConverter.Symbol, EnumItem {
	/**
	 * scale turns a value in the unit into radians: 90 degrees times π/180 is about 1.5708.
	 */
	RADIAN("rad", 1), DEGREE("°", Math.PI / 180);

	private final String symbol;
	private final double scale;

	AngleUnit(String symbol, double scale) {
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

	/** The unit that angles are shown in: the display setting of angles. */
	public static AngleUnit defaultUnit() {
		// The value of the first ANGLE setting is cast, so it must hold an AngleUnit, else a
		// ClassCastException is thrown.
		return (AngleUnit) UnitKind.ANGLE.getSettings().get(0).getValue();
	}
}
