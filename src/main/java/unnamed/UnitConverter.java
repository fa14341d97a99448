package unnamed;

import java.util.Locale;

/** A value in a unit, converted to another unit of the same kind. */
public class UnitConverter<U> {

	private final U unit;
	private final Number value;

	public UnitConverter(U unit, Number value) {
		this.unit = unit;
		this.value = value;
	}

	/** The value in {@code target}. */
	public Number convertTo(U target) {
		return value.doubleValue() * factor(unit) / factor(target);
	}

	private static double factor(Object unit) {
		if (unit instanceof Unit2 time) {
			return time.getMillis();
		}
		if (unit instanceof Unit length) {
			return length.getScale();
		}
		if (unit instanceof AreaUnit area) {
			return area.getScale();
		}
		if (unit instanceof VolumeUnit volume) {
			return volume.getScale();
		}
		if (unit instanceof AngleUnit angle) {
			return angle.getScale();
		}
		throw new IllegalArgumentException(String.valueOf(unit));
	}

	/** The kind of quantity the value is. */
	public UnitKind kind() {
		return unit instanceof Unit ? UnitKind.LENGTH : unit instanceof AreaUnit ? UnitKind.SURFACE
				: unit instanceof VolumeUnit ? UnitKind.VOLUME : unit instanceof Unit2 ? UnitKind.TIME
				: unit instanceof AngleUnit ? UnitKind.ANGLE : UnitKind.OTHER;
	}

	/** The value in {@code target}, a unit of its kind. */
	@SuppressWarnings("unchecked")
	public <T> UnitConverter<T> to(T target) {
		return new UnitConverter<>(target, ((UnitConverter<T>) this).convertTo(target));
	}

	public UnitConverter<Unit> toLength(Unit target) {
		return to(target);
	}

	public UnitConverter<AreaUnit> toArea(AreaUnit target) {
		return to(target);
	}

	public UnitConverter<VolumeUnit> toVolume(VolumeUnit target) {
		return to(target);
	}

	public UnitConverter<Unit2> toTime(Unit2 target) {
		return to(target);
	}

	public UnitConverter<AngleUnit> toAngle(AngleUnit target) {
		return to(target);
	}

	/** The value with {@code decimals} decimals in {@code locale}, and its unit's symbol. */
	public String format(int decimals, Locale locale) {
		final String symbol = unit instanceof Symbol s ? s.getSymbol() : String.valueOf(unit);
		return String.format(locale, "%." + decimals + "f", value.doubleValue()) + " " + symbol;
	}

	/** A unit with its symbol. */
	interface Symbol {
		String getSymbol();
	}

	public U getUnit() {
		return unit;
	}

	public double doubleValue() {
		return value.doubleValue();
	}

	/** The number in {@code value} (a value in a unit, a number or a text); NaN when it holds none. */
	public static Number convert(Object value, Object unit) {
		if (value instanceof UnitConverter<?> quantity) {
			return quantity.value;
		}
		if (value instanceof Number number) {
			return number;
		}
		return FloatParser.parse(String.valueOf(value), Double.NaN);
	}

	/** The name of the unit that lengths are given in by default. */
	public static String findDefault() {
		return Unit.METRE.name();
	}

	/** The value with its unit, as a measure. */
	public UnitConverter<U> getMeasure() {
		return this;
	}

	/** The value with {@code decimals} decimals in the program's locale, and its unit's symbol. */
	public String toScale(int decimals) {
		return format(decimals, Locales.current());
	}

	/** The value with two decimals in the program's locale, and its unit's symbol. */
	public String asText() {
		return format(2, Locales.current());
	}

	public float floatValue() {
		return value.floatValue();
	}

	/** True when the value is of the kind {@code kind}. */
	public boolean is(UnitKind kind) {
		return kind() == kind;
	}
}
