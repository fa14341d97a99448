/*
 * Three read-only length columns whose labels are their constant names and whose values the scene
 * element itself supplies.
 */
package unnamed;

/** The coordinates of a scene item's centre, as its property table shows them. */
public enum CenterAxis implements Column {
	CENTER_X, CENTER_Y, CENTER_Z;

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
		// Rows that are not scene elements get null.
		return row instanceof SceneElement element ? element.getProperty(this) : null;
	}
}
