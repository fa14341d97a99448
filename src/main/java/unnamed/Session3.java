package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The items open in the running session. */
public class Session3 {

	private final List<Handler> open = new ArrayList<>();

	/** Opens {@code handler}; true when it is open afterwards. */
	public boolean open(Handler handler, Object source, Object anchor, boolean focus) {
		if (handler == null) {
			return false;
		}
		if (!open.contains(handler)) {
			open.add(handler);
		}
		return true;
	}
}
