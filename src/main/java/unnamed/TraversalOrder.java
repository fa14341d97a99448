package unnamed;

/** The orders in which a point cloud's tree is visited. */
public enum TraversalOrder {
	/** Level by level, from the root. */
	BREADTH_FIRST
}
