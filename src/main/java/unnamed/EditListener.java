/*
 * The callback through which an editor dialog hands on each edit event.
 */
package unnamed;

import java.util.EventListener;

/** Told of the edits of an editor dialog. */
public interface EditListener extends EventListener {

	void changed(EditEvent event);
}
