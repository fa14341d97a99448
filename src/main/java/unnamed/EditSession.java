/*
 * Holds one program-wide edit: the element under edit, its captured starting state and a reader
 * over that state, set by begin and dropped by end, plus a list of items that clear empties. The
 * two pairs work on separate state, so end leaves the items alone and clear leaves the edited
 * element alone.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The edit under way in the views: the items that a tool holds while it edits them. */
public final class EditSession {
	private static final EditSession instance = new EditSession();
	private final List<SceneItem> items = new ArrayList<>();

	private EditSession() {
	}

	public static EditSession getInstance() {
		return instance;
	}

	/** Ends the edit: the tool lets its items go. */
	public void clear() {
		items.clear();
	}

	private SceneElement edited;
	private PropertyMap start;
	private StateReader state;

	/**
	 * Starts the edit of {@code item} with the tool in {@code mode}: what the item is when it starts is kept (its
	 * {@link SceneElement#captureState}) until {@link #end}; a second call for the same item keeps the first state.
	 */
	public void begin(PopupHandler mode, Object unused, SceneElement item, Object context) {
		// A different item replaces the current one without end being called, and the earlier
		// start is simply dropped.
		if (item == null || item == edited) {
			return;
		}
		edited = item;
		start = item.captureState();
		// Only a PointerEvent context reaches the reader; any other context is passed as null.
		state = new StateReader(start, item, context instanceof PointerEvent event ? event : null);
	}

	/** What the edited item was when the edit began, or null between edits. */
	public StateReader getState() {
		return state;
	}

	public PropertyMap getProperties() {
		return start;
	}

	/** The item being edited, or null. */
	public SceneElement getEdited() {
		return edited;
	}

	/** Ends the edit: its start is let go. */
	public void end() {
		edited = null;
		start = null;
		state = null;
	}
}
