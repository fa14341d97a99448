package unnamed;

/** Kinds of change that scene items and groups report. */
public enum ChangeType {
	RECALCULATE_SHAPE, GROUP_MODIFIED_LIGHT, STRUCTURE_MODIFIED, ITEM_DELETED
}
