/*
 * Tracks the session's map and a list of open handlers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The items open in the running session. */
public class OpenItems {

	/**
	 * Duplicates are detected with equals, so each handler appears at most once.
	 */
	private final List<Handler> open = new ArrayList<>();
	private MapCanvas map;

	/** The session's map, or null before one is shown. */
	public MapCanvas getMap() {
		return map;
	}

	public void setMap(MapCanvas map) {
		this.map = map;
	}

	/** The session's map while it is active, else null. */
	public MapCanvas getActiveMap() {
		// Returns null both when no map is set and when the set map reports itself inactive.
		return map != null && map.isActive() ? map : null;
	}

	/** Opens {@code handler}; true when it is open afterwards. */
	public boolean open(Handler handler, Object source, Object anchor, boolean focus) {
		if (handler == null) {
			return false;
		}
		// Opening a handler that is already open keeps one entry and still returns true; only a
		// null handler gives false.
		if (!open.contains(handler)) {
			open.add(handler);
		}
		return true;
	}
}
