/*
 * Pairs a table name with its column names; the column count is the size of that list.
 */
package unnamed;

import java.util.List;

/** The named columns of a table of values (read by Row and Grid2). */
public class Schema {

	final String name;
	final List<String> names;

	public Schema(String name, List<String> names) {
		this.name = name;
		this.names = names;
	}

	public int columnCount() {
		return names.size();
	}
}
