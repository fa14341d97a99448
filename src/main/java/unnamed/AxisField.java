/*
 * Nine columns for the direction components of an axis frame, read from scene elements; each is
 * labelled by its constant name, typed as a length, and gives null for any other kind of row.
 */
package unnamed;

/** The axes of an axis frame, each coordinate a column of its property table. */
public enum AxisField implements Column {
	DIR_X_X, DIR_X_Y, DIR_X_Z, DIR_Y_X, DIR_Y_Y, DIR_Y_Z, DIR_Z_X, DIR_Z_Y, DIR_Z_Z;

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
