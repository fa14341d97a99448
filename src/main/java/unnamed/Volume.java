/*
 * A named RootItem with a list of Region2; the name and the enabled flag are inherited fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A categorization of the takes: its time regions, each holding the takes sorted into it. */
public class Volume extends RootItem {

	private final List<Region2> regions = new ArrayList<>();

	public Volume(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * The list itself, not a copy, so regions that callers add to it are kept.
	 */
	public List<Region2> getRegions() {
		return regions;
	}
}
