/*
 * A single way of arranging a point cloud: a spatial index over its cells.
 */
package unnamed;

/** How a point cloud's layout finds its points: by a spatial index of its cells. */
public enum IndexType {
	SPATIALINDEX
}
