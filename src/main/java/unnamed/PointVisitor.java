/*
 * Contract for a node of a point-cloud tree as renderers see it: its identity, its size, its
 * kernel key and its cells to iterate.
 */
package unnamed;

/**
 * A node of a point cloud's tree as its visitors see it: its name, its number of points and the key of the
 * OpenCL kernel that renders it; its points, as the renderer streams them.
 */
public interface PointVisitor extends SourceRef, Iterable<Cell> {

	String getName();

	long getSize();

	CacheKey getCacheKey();

	/** The number of its points. */
	default long getPointCount() {
		// By default the point count is the size.
		return getSize();
	}

	/** The render is done with its points. */
	default void finish() {
	}
}
