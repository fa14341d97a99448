package unnamed;

/** What a change of a group touches beside the group itself. */
public enum Scope {
	/** The group's date of last change. */
	datelastmodified,
	/** Every view of the group. */
	globally
}
