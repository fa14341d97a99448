/*
 * Callbacks for changes of a document's items, one method per kind of change and split by event
 * type. Every method has an empty default body, so an implementation overrides only the events it
 * reacts to and ignores the rest without writing stubs.
 */
package unnamed;

/**
 * Told of the changes of a document's items: the timeline hears of its entries
 * ({@link TimelineEvent}), the key-frame panel of its selection ({@link SelectionEvent}).
 * Each listener takes the events it needs; the others do nothing.
 */
public interface SelectionListener {

	default void onItemAdded(TimelineEvent event) {
	}

	default void onItemRemoved(TimelineEvent event) {
	}

	default void onItemUpdated(TimelineEvent event) {
	}

	default void onItemUnlinked(TimelineEvent event) {
	}

	default void onItemToggled(TimelineEvent event) {
	}

	default void onItemReset(TimelineEvent event) {
	}

	default void onItemSwapped(TimelineEvent event) {
	}

	default void onItemFocused(TimelineEvent event) {
	}

	default void onItemBlurred(TimelineEvent event) {
	}

	default void onItemLinked(TimelineEvent event) {
	}

	default void onItemHovered(TimelineEvent event) {
	}

	default void onItemUnhovered(TimelineEvent event) {
	}

	default void onItemDragged(TimelineEvent event) {
	}

	default void onItemDropped(TimelineEvent event) {
	}

	default void onItemStarted(TimelineEvent event) {
	}

	default void onItemStopped(TimelineEvent event) {
	}

	default void onItemResized(TimelineEvent event) {
	}

	default void onItemStyled(TimelineEvent event) {
	}

	default void onItemSelected(TimelineEvent event) {
	}

	default void onItemPaused(TimelineEvent event) {
	}

	default void onItemResumed(TimelineEvent event) {
	}

	default void onItemSeeked(TimelineEvent event) {
	}

	default void onItemLooped(TimelineEvent event) {
	}

	default void onItemTagged(SelectionEvent event) {
	}

	default void onItemInserted(SelectionEvent event) {
	}

	default void onItemFiltered(SelectionEvent event) {
	}

	default void onItemCleared(SelectionEvent event) {
	}

	default void onItemEdited(SelectionEvent event) {
	}

	default void onItemDeleted(SelectionEvent event) {
	}

	default void onItemLocked(SelectionEvent event) {
	}

	/**
	 * Overloads onItemUpdated(TimelineEvent): the compiler picks between the two by the declared
	 * type of the argument at the call. Overriding one of them leaves events of the other type on
	 * the empty default.
	 */
	default void onItemUpdated(SelectionEvent event) {
	}

	default void onTimeChanged(SelectionEvent event) {
	}

	default void onTimeUpdated(SelectionEvent event) {
	}

	default void onItemJoined(SelectionEvent event) {
	}

	default void onItemGrouped(SelectionEvent event) {
	}

	default void onItemOpened(SelectionEvent event) {
	}

	default void onItemWritten(SelectionEvent event) {
	}

	default void onItemMoved(SelectionEvent event) {
	}

	default void onItemPasted(SelectionEvent event) {
	}

	default void onItemHidden(SelectionEvent event) {
	}

	default void onItemRenamed(SelectionEvent event) {
	}

	default void onItemVisited(SelectionEvent event) {
	}

	default void onItemKept(SelectionEvent event) {
	}

	default void onItemNamed(SelectionEvent event) {
	}

	default void onItemQueued(SelectionEvent event) {
	}

	default void onItemSaved(SelectionEvent event) {
	}

	/** The selected time range is given up. */
	default boolean resetRange() {
		// The default body does nothing and returns false, so a listener that does not override it
		// reports that no range was given up.
		return false;
	}
}
