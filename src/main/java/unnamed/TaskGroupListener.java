/*
 * One callback receives every event of a task group; it extends the EventListener marker
 * interface.
 */
package unnamed;

import java.util.EventListener;

/** Hears the progress of a task group. */
public interface TaskGroupListener extends EventListener {

	void onEvent(TaskEvent event);
}
