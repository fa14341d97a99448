/*
 * The contract for table columns: a label, a value type and a reader for each row's value. as lets
 * code narrow a column to an extra interface it also implements.
 */
package unnamed;

/** A column of a property table: its label, its value type and how a row's value is read. */
public interface Column extends Check {

	/** The rule that stands for every target of the rules. */
	Column TARGETS = new Column() {
		@Override
		public String label() {
			return "TARGETS";
		}

		@Override
		public CheckType type() {
			return CheckType.STRING;
		}

		@Override
		public Object getValue(Object row) {
			// This column reads nothing from rows; every row gives null.
			return null;
		}

		@Override
		public String toString() {
			return label();
		}
	};

	String label();

	CheckType type();

	/** The value of this column for the given row object. */
	Object getValue(Object row);

	/** This column as the given key type, or null when it is another kind of column. */
	default <A> A as(Class<A> type) {
		return type.isInstance(this) ? type.cast(this) : null;
	}
}
