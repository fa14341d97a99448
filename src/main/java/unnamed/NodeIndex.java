/*
 * Makes one GroupView per group the first time it is asked for, keyed by the group object, and
 * returns that same view on later lookups.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The views of the groups that a viewer shows items of, one for each group. */
public class NodeIndex {

	private final Map<BaseConfig, GroupView> views = new HashMap<>();

	/** The view of {@code group}, made the first time it is asked for; null for no group. */
	public GroupView findView(BaseConfig group) {
		return group == null ? null : views.computeIfAbsent(group, _ -> new GroupView());
	}
}
