package unnamed;

/** Kinds of change that an import makes to a group of elements. */
public enum ChangeKind {
	ITEM_ADDED, APPEARANCE_MODIFIED, STRUCTURE_MODIFIED
}
