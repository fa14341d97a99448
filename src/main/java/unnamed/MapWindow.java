/*
 * Finds the map canvas shown in the window that has the keyboard focus and wraps it, so callers
 * can reach that canvas or ask it to redraw. getActive walks the window's components depth first,
 * and each call builds a new wrapper.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

/** A window that shows a map: the one that has the focus, with its map. */
public class MapWindow {

	private final MapCanvas panel;

	private MapWindow(MapCanvas panel) {
		this.panel = panel;
	}

	/** The focused window's map, or null when the focused window shows none. */
	public static MapWindow getActive() {
		final Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		final MapCanvas map = window == null ? null : find(window);
		return map == null ? null : new MapWindow(map);
	}

	private static MapCanvas find(Container container) {
		for (Component child : container.getComponents()) {
			// Only a canvas that is showing counts, and the first one met in component order wins.
			if (child instanceof MapCanvas map && map.isShowing()) {
				return map;
			}
			final MapCanvas inner = child instanceof Container container2 ? find(container2) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	public MapCanvas getPanel() {
		return panel;
	}

	public void refresh() {
		panel.refresh();
	}
}
