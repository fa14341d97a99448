/*
 * Selection node for one item; the one-argument constructor includes its points.
 */
package unnamed;

/** A selection node of one item: its points taken, or left out. */
public class Node extends SelectionNode {

	public Node(SceneElement item) {
		this(item, NodeMode.INCLUDE);
	}

	public Node(SceneElement item, NodeMode mode) {
		super(item, mode);
	}
}
