/*
 * Each level pairs two image variants. Levels are compared and indexed by declaration order, so
 * reordering the constants changes both.
 */
package unnamed;

/** The quality of the images that the viewer loads: the image variants it asks for first and second. */
public enum QualityLevel {
	NONE(KeyVariant.Z, KeyVariant.ORIG), MEDIUM(KeyVariant.Z, KeyVariant.Z2), HIGH(KeyVariant.ORIG, KeyVariant.ORIG);

	private final KeyVariant primary;
	private final KeyVariant secondary;

	QualityLevel(KeyVariant primary, KeyVariant secondary) {
		this.primary = primary;
		this.secondary = secondary;
	}

	public KeyVariant getPrimaryVariant() {
		return primary;
	}

	public KeyVariant getSecondaryVariant() {
		return secondary;
	}

	/** The level at {@code index} in the order NONE, MEDIUM, HIGH. */
	public static QualityLevel fromIndex(int index) {
		// An index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		return values()[index];
	}

	public boolean isHigherThan(QualityLevel other) {
		// HIGH is higher than MEDIUM, and MEDIUM is higher than NONE.
		return compareTo(other) > 0;
	}

	public boolean matches(QualityLevel other) {
		return this == other;
	}

	public Messages getLabel() {
		return new Messages(name());
	}
}
