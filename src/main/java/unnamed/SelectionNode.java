/*
 * Pairs a scene element with an include or exclude mode and answers whether a point lies in that
 * element.
 */
package unnamed;

/** A node of a selection of points: the points in its item are taken or, with {@link NodeMode#EXCLUDE}, left out. */
public class SelectionNode {

	private final SceneElement item;
	private final NodeMode mode;

	public SelectionNode(SceneElement item, NodeMode mode) {
		this.item = item;
		this.mode = mode;
	}

	public SceneElement getItem() {
		return item;
	}

	public NodeMode getMode() {
		return mode;
	}

	/** True when the node's item holds the scene point (x, y, z). */
	public boolean contains(double x, double y, double z) {
		// A BaseItem tests the point against its own shape. Any other element uses its bounds,
		// where a point counts as inside only when its distance to them is exactly 0.
		return item instanceof BaseItem round ? round.containsPoint(x, y, z)
				: item.getBounds().pointDistance(x, y, z) == 0;
	}
}
