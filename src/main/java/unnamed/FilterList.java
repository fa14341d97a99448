/*
 * Keeps filters in insertion order: createFilter builds each record and appends it, and getFilters
 * hands out the list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The named filters of a group of items. */
public class FilterList {

	/** A filter: its name, kind, the group it belongs to and its condition. */
	public record Filter(String name, int kind, long configId, Object condition) {
	}

	private final List<Filter> filters = new ArrayList<>();

	/** Adds a filter named {@code name} of the group {@code configId}. */
	public Filter createFilter(String name, int kind, long configId, Object condition) {
		final Filter filter = new Filter(name, kind, configId, condition);
		// Duplicates are not checked, so two filters with the same name are both kept.
		filters.add(filter);
		return filter;
	}

	public List<Filter> getFilters() {
		// The internal list itself is returned, so a caller's changes show up here.
		return filters;
	}
}
