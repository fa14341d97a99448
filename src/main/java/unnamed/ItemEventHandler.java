/*
 * Receives changes to scene items; only handleChangeEvent must be implemented, because propagated
 * tree changes are ignored unless a handler overrides onPropagate.
 */
package unnamed;

/** A window or panel that takes the changes of scene items. */
public interface ItemEventHandler {

	void handleChangeEvent(ChangeEvent2 event);

	/** Takes a change that spreads through the document tree; nothing by default. */
	default void onPropagate(ChangeNotice notice) {
	}
}
