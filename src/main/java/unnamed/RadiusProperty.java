/*
 * Two columns that read a SceneElement's property with the constant itself as the key. Both are
 * typed as lengths, and any other row gives null.
 */
package unnamed;

/** The radius of a round item and the area it gives, as its property table shows them. */
public enum RadiusProperty implements Column {
	RADIUS, AREA;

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
		return row instanceof SceneElement element ? element.getProperty(this) : null;
	}
}
