/*
 * Keeps registered objects in order without duplicates, in a copy-on-write list. repaintAll
 * redraws those that are AWT components. Its loop walks a snapshot, so entries may be registered
 * or removed while it runs.
 */
package unnamed;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The views and windows that are open in the application; a refresh of the application redraws them. */
public class Registry {

	private final List<Object> entries = new CopyOnWriteArrayList<>();

	public void register(Object entry) {
		if (!entries.contains(entry)) {
			entries.add(entry);
		}
	}

	public void unregister(Object entry) {
		entries.remove(entry);
	}

	/** What is registered, in the order of registration. */
	public List<Object> getEntries() {
		// The returned list cannot be modified, and later registrations do not show in it.
		return List.copyOf(entries);
	}

	/** Redraws every registered component. */
	public void repaintAll() {
		for (Object entry : entries) {
			if (entry instanceof Component component) {
				component.repaint();
			}
		}
	}
}
