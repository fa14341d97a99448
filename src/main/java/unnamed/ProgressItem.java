/*
 * The keys an item is found by, and a view built for a given ViewMode; ProgressWindow is one
 * implementation.
 */
package unnamed;

import java.awt.Component;
import java.util.List;

/** A piece of running work that the progress area lists: the keys it is found by, and its view. */
public interface ProgressItem {

	List<String> getKeys();

	Component createView(ViewMode mode);
}
