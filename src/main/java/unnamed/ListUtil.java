/*
 * Shared list helpers: a static copy, and a default that supplies no context actions.
 */
package unnamed;

/** What offers its entries as a list: menus' providers, labelled inputs and the windows that list items. */
public interface ListUtil {

	/** A copy of {@code list} that can be changed on its own. */
	static <T> java.util.List<T> copy(java.util.List<? extends T> list) {
		// The copy is a new ArrayList, so changes to either list never reach the other; a null
		// list throws.
		return new java.util.ArrayList<>(list);
	}

	/** The entries of the context menu for {@code context}; none by default. */
	default java.util.List<ScanResult> getActions(ClickContext context) {
		// A new empty list each call, so callers may add to it.
		return new java.util.ArrayList<>();
	}
}
