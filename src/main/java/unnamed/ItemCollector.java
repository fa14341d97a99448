/*
 * Gathers groups, lets every registered handler pick a target group id for each child item, then
 * moves the item there. Handlers must be added before run, and run looks up targets in the running
 * account's items.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Takes the items of some groups; its handlers choose the group each item moves to, and the run moves them. */
public class ItemCollector {

	/** An item taken, and the id of the group it moves to (none yet). */
	public static class Entry {

		private final AddNotification item;
		/**
		 * Null until a handler calls setTarget; a null target leaves the item where it is.
		 */
		private Long target;

		Entry(AddNotification item) {
			this.item = item;
		}

		public AddNotification getItem() {
			return item;
		}

		public void setTarget(long groupId) {
			target = groupId;
		}
	}

	private final List<BaseConfig> groups = new ArrayList<>();
	private final List<Consumer<Entry>> handlers = new ArrayList<>();

	/** Takes the items of {@code added} (a group that is null has none). */
	public void add(BaseConfig... added) {
		for (BaseConfig group : added) {
			if (group != null) {
				groups.add(group);
			}
		}
	}

	public void addHandler(Consumer<Entry> handler) {
		handlers.add(handler);
	}

	/** Hands each item to the handlers, then moves it to the group of the running project that they chose. */
	public void run() {
		final Account account = AppContext2.getAccount();
		for (BaseConfig group : groups) {
			// Iterates over a copy because moving an item removes it from the group's own
			// children.
			for (AddNotification item : new ArrayList<>(group.getChildren())) {
				final Entry entry = new Entry(item);
				// Every handler sees every entry, in the order they were added; a later setTarget
				// overrides an earlier one.
				handlers.forEach(handler -> handler.accept(entry));
				// The item stays where it is when no target was set, no account is running, the id
				// finds no group, or the target is its own group.
				final BaseConfig target = entry.target == null || account == null ? null : account.getItems().find(entry.target);
				if (target != null && target != group) {
					group.getChildren().remove(item);
					target.addNode(item);
				}
			}
		}
	}
}
