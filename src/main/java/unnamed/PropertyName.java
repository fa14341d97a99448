/*
 * Columns that read a Layoutable row's property under the constant's own name. Every column is
 * text, and any other row gives null.
 */
package unnamed;

/** Named columns that several kinds of rows share. */
public enum PropertyName implements Column, Check {
	TYPE_MS, NAME, COMMENT, CREATOR, DATE_CREATED;

	@Override
	public String label() {
		return name();
	}

	@Override
	public CheckType type() {
		return CheckType.STRING;
	}

	@Override
	public Object getValue(Object row) {
		return row instanceof Layoutable layoutable ? layoutable.getProperty(name()) : null;
	}
}
