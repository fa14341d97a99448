/*
 * One callback, called with the event each time a path changes.
 */
package unnamed;

import java.util.EventListener;

/** Hears that the path of a path field changed. */
public interface PathListener extends EventListener {

	void pathChanged(PathEvent event);
}
