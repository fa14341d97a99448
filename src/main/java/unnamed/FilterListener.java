/*
 * Listener interface with one callback for an applied filter and one for a cleared filter.
 */
package unnamed;

import java.util.EventListener;

/** Hears the filters that a filter panel applies and clears. */
public interface FilterListener extends EventListener {

	void filterApplied(FilterEvent event);

	void filterCleared(FilterEvent event);
}
