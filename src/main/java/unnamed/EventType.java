package unnamed;

/** Kinds of item event. */
public enum EventType {
	SELECTION_CHANGED
}
