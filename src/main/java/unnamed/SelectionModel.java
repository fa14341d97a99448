/*
 * Holds the current selection as a plain Object (an item or a group), the handler last opened from
 * it and a lock flag. select does not read the lock, so callers must check isLocked themselves.
 */
package unnamed;

/** What the user has selected, and the items opened from the selection. */
public class SelectionModel {

	private Object selected;
	private Handler opened;

	/** Selects an item or a group. */
	public void select(Object itemOrGroup) {
		selected = itemOrGroup;
	}

	public Object getSelected() {
		return selected;
	}

	public void open(Handler handler) {
		opened = handler;
	}

	private boolean locked;

	/** True while the selection may not change. */
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/** The selected item when it is a file, else null. */
	public AddNotification getSelection() {
		// Gives null both when nothing is selected and when the selection is a group or any other
		// object that is not a file.
		return selected instanceof AddNotification file ? file : null;
	}
}
