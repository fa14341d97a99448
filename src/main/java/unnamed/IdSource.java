package unnamed;

/** The point filters of a point cloud's octree, which its settings name. */
public enum IdSource {
	/** The points kept by their quality. */
	POINT_QUALITY
}
