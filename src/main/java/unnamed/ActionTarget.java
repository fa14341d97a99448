/*
 * Pairs a group with the level taken from a LinkActions when the target is found, and judges
 * whether acting on that group makes sense.
 */
package unnamed;

/** The group that a link's actions act on, at their level. */
public class ActionTarget {

	private final BaseConfig group;
	private final double level;

	private ActionTarget(BaseConfig group, double level) {
		this.group = group;
		this.level = level;
	}

	/** The target of {@code actions} in {@code group}, or null without a group. */
	public static ActionTarget find(LinkActions actions, BaseConfig group) {
		return group == null ? null : new ActionTarget(group, actions.getLevel());
	}

	/** True when the group is drawn and the level shows something. */
	public boolean isUsable() {
		// Both conditions are needed: a hidden group, or a level of zero or less, makes the target
		// unusable.
		return group.isDrawn() && level > 0;
	}
}
