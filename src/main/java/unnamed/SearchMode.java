package unnamed;

/** Where a node is looked for. */
public enum SearchMode {
	/** Among the node's own children. */
	CHILD_DIRECT
}
