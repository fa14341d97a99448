/*
 * Turns a change kind into a ChangeType and sends one application item event for each item.
 */
package unnamed;

/** Tells the application of the changes of a group's items. */
public class ItemEvents {

	/** Tells of the change {@code kind} of {@code items} in {@code scope}; with {@code intermediate}, a step of one. */
	public void fire(Object kind, Object scope, boolean intermediate, AddNotification... items) {
		// ChangeKind.ITEM_ADDED maps to ChangeType.ITEM_ADDED, a ChangeType passes through, and
		// anything else becomes STRUCTURE_MODIFIED.
		final ChangeType type = kind == ChangeKind.ITEM_ADDED ? ChangeType.ITEM_ADDED
				: kind instanceof ChangeType changeType ? changeType : ChangeType.STRUCTURE_MODIFIED;
		for (AddNotification item : items) {
			Application.fireItemEvent(new ChangeEvent2(item, type, intermediate));
		}
		// With no items, one event without an item is still fired, so listeners still learn of the
		// change.
		if (items.length == 0) {
			Application.fireItemEvent(new ChangeEvent2(type));
		}
	}
}
