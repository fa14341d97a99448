/*
 * A single-method hook that maps one path to another. Extending EventListener lets Swing's
 * EventListenerList hold it.
 */
package unnamed;

import java.nio.file.Path;
import java.util.EventListener;

/** Turns a path that the user typed or chose into the path to use. */
public interface PathTransformer extends EventListener {

	Path transform(Path path);
}
