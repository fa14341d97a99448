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
}
