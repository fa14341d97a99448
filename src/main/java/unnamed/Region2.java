/*
 * A named time region, built with a start and an end, that keeps a list of the frames it covers;
 * getMembers returns that list itself, so callers change it directly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A time region of the timeline that can be moved and resized: it holds the pages it covers. */
public class Region2 extends RootItem {

	private final List<FrameBase> members = new ArrayList<>();

	public Region2() {
	}

	public Region2(String name, Calendar start, Calendar end) {
		super(null, name, null, "", "", "", start, end, null, null, null, null, "", "");
	}

	public boolean isEnabled() {
		return enabled;
	}

	public List<FrameBase> getMembers() {
		return members;
	}
}
