package unnamed;

/**
 * A node of a point cloud's tree as its visitors see it: its name, its number of points and the key of the
 * OpenCL kernel that renders it.
 */
public interface PointVisitor {

	String getName();

	long getSize();

	CacheKey getCacheKey();
}
