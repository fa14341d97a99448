package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The edit under way in the views: the items that a tool holds while it edits them. */
public final class EditSession {
	private static final EditSession instance = new EditSession();
	private final List<Item4> items = new ArrayList<>();

	private EditSession() {
	}

	public static EditSession getInstance() {
		return instance;
	}

	/** Ends the edit: the tool lets its items go. */
	public void clear() {
		items.clear();
	}
}
