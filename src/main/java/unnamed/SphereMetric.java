/*
 * Offers the two sphere measures as table columns; each is labelled by its constant's name,
 * checked as a length, and reads its value from a scene element's property keyed by the constant.
 */
package unnamed;

/** The measures of a sphere that its property table shows. */
public enum SphereMetric implements Column {
	AREA, VOLUME;

	@Override
	public String label() {
		return name();
	}

	@Override
	public CheckType type() {
		return CheckType.LENGTH;
	}

	/** The value of a scene item in this column. */
	@Override
	public Object getValue(Object row) {
		// Rows that are not scene elements give null.
		return row instanceof SceneElement element ? element.getProperty(this) : null;
	}
}
