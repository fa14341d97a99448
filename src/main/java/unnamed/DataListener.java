/*
 * A single callback for change notices; the event's source is the object whose data changed.
 */
package unnamed;

import java.util.EventListener;

/** Hears that the data of a source (a path field, a settings page, a data set) changed. */
public interface DataListener extends EventListener {

	void dataChanged(DataEvent event);
}
