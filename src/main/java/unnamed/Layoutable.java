/*
 * Defines what a property-table row must supply: its columns, title, named properties and context
 * actions. The default methods route column values and property lookups back through those
 * abstract methods.
 */
package unnamed;

import java.util.Collection;
import java.util.stream.Stream;

/** A row of a property table: its columns, title, named properties and context actions. */
public interface Layoutable {

	Stream<Column> getColumns();

	String getTitle();

	Object getProperty(String property, String... args);

	Collection<ScanResult> getActions(ClickContext context);

	/** The value this row shows in the column. */
	default Object getPropertyValue(Column column) {
		// The column decides how to read the row, so this default only hands the row over.
		return column.getValue(this);
	}

	/** Tells the row that a column's value changed; a row that is shown in a table overrides it to repaint. */
	default void updateColumn(Column column, Object value) {
	}

	/** The property named by the first argument, with the rest as its arguments; "" when none is named. */
	default Object resolveProperty(String... args) {
		if (args.length == 0) {
			return "";
		}
		// Example: ("size", "a", "b") calls getProperty("size") with "a" and "b" as its two
		// arguments, and ("size") alone passes an empty array.
		return getProperty(args[0], java.util.Arrays.copyOfRange(args, 1, args.length));
	}
}
