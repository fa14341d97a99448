package unnamed;

/** The kinds of quantity that a value with a unit (UnitConverter) is. */
public enum UnitKind {
	LENGTH, SURFACE, VOLUME, TIME, ANGLE, OTHER
}
