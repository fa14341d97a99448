package unnamed;

/** A window or panel that takes the changes of scene items. */
public interface ItemEventHandler {

	void handleChangeEvent(ChangeEvent2 event);
}
