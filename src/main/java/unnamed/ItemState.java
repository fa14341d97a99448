package unnamed;

/** The state of an imported file's record. */
public enum ItemState {
	NEW, UP_TO_DATE
}
