/*
 * Builds an octree lazily. locate counts a point into the first node on its path that is under
 * capacity or at maxDepth; otherwise it descends into the octant that holds the point, creating
 * that child on demand. All nodes share the root, the settings and one id counter, so ids are
 * unique across the tree. Names grow by one octant digit per level and name each node's data file.
 * visit walks the nodes breadth-first and expands only those the predicate accepts.
 */
package unnamed;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * A node of a point cloud's octree: a cube that keeps up to its settings' capacity of points and hands
 * the others to its eight children, made as the points come.
 */
public class OctreeNode extends PointSource {

	/** The deepest level: points beyond it stay in the deepest node. */
	static final int maxDepth = 20;

	private final OctreeNode root;
	private final Settings2 settings;
	private final String name;
	private final long id;
	private final int level;
	private final double cx, cy, cz, half;
	private final OctreeNode[] children = new OctreeNode[8];
	private final AtomicLong ids;
	private long count;

	/** The root of a new octree over the cube of {@code bounds}. */
	public OctreeNode(BoundingBox bounds, Settings2 settings) {
		// The half-size comes from the largest side, so the cube covers the box: a 10 by 4 by 2
		// box gives a half-size of 5.
		this(null, settings, "r", 0, new AtomicLong(), bounds.getCenter().x, bounds.getCenter().y, bounds.getCenter().z,
			Math.max(bounds.getSizeX(), Math.max(bounds.getSizeY(), bounds.getSizeZ())) / 2);
	}

	private OctreeNode(OctreeNode root, Settings2 settings, String name, int level, AtomicLong ids, double cx, double cy, double cz, double half) {
		// A null root marks this node as the root, which then points to itself.
		this.root = root == null ? this : root;
		this.settings = settings;
		this.name = name;
		this.level = level;
		this.ids = ids;
		// The counter is shared, so the root gets 0 and the other nodes are numbered in the order
		// they are created.
		this.id = ids.getAndIncrement();
		this.cx = cx;
		this.cy = cy;
		this.cz = cz;
		this.half = half;
	}

	public OctreeNode root() {
		return root;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public long getId() {
		return id;
	}

	/** The number of points the node keeps. */
	@Override
	public synchronized long getSize() {
		return count;
	}

	@Override
	public File getFile() {
		return settings.basePath.resolve("data").resolve(name + ".bin").toFile();
	}

	@Override
	public synchronized PointSource locate(float x, float y, float z) {
		// A node fills up to capacity before it gets any child. At maxDepth it takes every further
		// point, so the deepest nodes can exceed capacity.
		if (count < settings.capacity || level >= maxDepth) {
			count++;
			return this;
		}
		// The bits are 1 for x, 2 for y and 4 for z at or past the centre: a point at (cx+1, cy-1,
		// cz+1) gives octant 5.
		final int octant = (x >= cx ? 1 : 0) | (y >= cy ? 2 : 0) | (z >= cz ? 4 : 0);
		if (children[octant] == null) {
			// A child has half the parent's half-size and sits that far off the centre along each
			// axis: octant 5 of centre (0,0,0) with half-size 8 gets centre (4,-4,4) and half-size
			// 4.
			final double q = half / 2;
			children[octant] = new OctreeNode(root, settings, name + octant, level + 1, ids,
				cx + ((octant & 1) != 0 ? q : -q), cy + ((octant & 2) != 0 ? q : -q), cz + ((octant & 4) != 0 ? q : -q), q);
		}
		// The child's lock is taken while this node's lock is still held, always parent before
		// child.
		return children[octant].locate(x, y, z);
	}

	@Override
	public void visit(TraversalOrder order, Predicate<? super PointSource> visitor) {
		// Adding at the tail and polling from the head gives breadth-first order, root first.
		final Deque<OctreeNode> open = new ArrayDeque<>();
		open.add(this);
		while (!open.isEmpty()) {
			final OctreeNode node = open.pollFirst();
			if (!visitor.test(node)) {
				continue;
			}
			// Child slots are read under the node's lock, the same lock that locate holds while it
			// creates children.
			synchronized (node) {
				for (int i = 0; i < 8; i++) {
					final OctreeNode child = node.children[i];
					if (child != null) {
						open.add(child);
					}
				}
			}
		}
	}
}
