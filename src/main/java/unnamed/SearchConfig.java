/*
 * Fixed settings for the search result table. Only showViewer can change. Every getter returns a
 * constant or a new empty collection.
 */
package unnamed;

import java.util.ArrayList;

/** The settings of the search window's result table, as AppConstants gives the element tables theirs. */
public final class SearchConfig {

	/** Whether the window shows the chosen result in a viewer beside the table. */
	public static boolean showViewer = true;

	private SearchConfig() {
	}

	/** The data fields that the result table shows: none, only the items' names. */
	public static String[] getResourceLines() {
		// A new empty array on each call, so callers share no state through it.
		return new String[0];
	}

	/** True when the table selects its first result by itself: never by default. */
	public static boolean isDebug() {
		return false;
	}

	/** The rows that the table shows at once: 0, as many as fit. */
	public static int getTimeout() {
		return 0;
	}

	/** The kinds of the spec properties: none. */
	public static ArrayList<String> getFilters() {
		// A new list on each call, so a caller adding to it changes nothing for other callers.
		return new ArrayList<>();
	}

	/** The spec properties: none. */
	public static PropertyMap getTempConfig() {
		// A new empty map on each call, for the same reason.
		return new PropertyMap();
	}

	/** The filter columns, joined, or null for the program's known items. */
	public static String getFilter() {
		return null;
	}
}
