/*
 * The planner's tile commands work on two shared things: the selection model and a static,
 * insertion-ordered set of marked tiles that lasts for the whole program. Focus selects a tile,
 * mark adds it to the set, and clear undoes both.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/** What the planner's tile menu does: focus a tile (select it), mark it, or clear it. */
public final class Commands {

	private static final Set<Tile> marked = new LinkedHashSet<>();

	private Commands() {
	}

	/** The tiles marked on the plan. */
	public static Set<Tile> getMarked() {
		// Returns the live set, not a copy, so changes made by callers show here.
		return marked;
	}

	public static void focusInLevel(Guard level, Tile tile) {
		AppContext2.getSelectionModel().select(tile);
	}

	/** Selects {@code tile} and brings the window to the front. */
	public static void focusInWindow(MainWindow3 window, Tile tile) {
		AppContext2.getSelectionModel().select(tile);
		if (window != null) {
			window.toFront();
		}
	}

	public static void markInLevel(Guard level, Tile tile) {
		// Marking a tile twice keeps a single entry, at its first position.
		marked.add(tile);
	}

	public static void markInWindow(MainWindow3 window, Tile tile) {
		marked.add(tile);
		if (window != null) {
			window.repaint();
		}
	}

	/** Takes the mark and the selection off {@code tile}. */
	public static void clearInWindow(MainWindow3 window, Tile tile) {
		marked.remove(tile);
		// The selection is cleared only when this tile is the selected one, compared by identity.
		if (AppContext2.getSelection() == tile) {
			AppContext2.getSelectionModel().select(null);
		}
	}
}
