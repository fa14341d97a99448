/*
 * A single instance passes one DataEvent per change to every registered DataListener, on the
 * calling thread.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells the registered data listeners (open pickers, settings pages) that the program's data changed. */
public final class EventDispatcher {

	private static final EventDispatcher instance = new EventDispatcher();

	/**
	 * Copy-on-write, so listeners may add or remove themselves while an event is delivered.
	 */
	private final List<DataListener> listeners = new CopyOnWriteArrayList<>();

	private EventDispatcher() {
	}

	public static EventDispatcher getInstance() {
		return instance;
	}

	public void addListener(DataListener listener) {
		listeners.add(listener);
	}

	public void removeListener(DataListener listener) {
		listeners.remove(listener);
	}

	/** Tells every listener that the data of {@code source} changed. */
	public void fireDataChanged(Object source) {
		// One event object is shared by all listeners of this change.
		final DataEvent event = new DataEvent(source);
		listeners.forEach(listener -> listener.dataChanged(event));
	}
}
