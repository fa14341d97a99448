/*
 * Builds a tree of node references in which each child registers itself with its parent when it is
 * made, so the tree is linked both ways.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A node's place in a node tree: the node, its parent's place and its children's. */
public class NodeRef {

	private final NodeRef parent;
	private final BaseNode node;
	private final List<NodeRef> children = new ArrayList<>();

	/** Places {@code node} under {@code parent} (a root when it is null). */
	public NodeRef(NodeRef parent, BaseNode node) {
		this.parent = parent;
		this.node = node;
		if (parent != null) {
			// Adding here at construction keeps the parent's list in creation order.
			parent.children.add(this);
		}
	}

	public BaseNode getNode() {
		return node;
	}

	public NodeRef getParent() {
		return parent;
	}

	public List<NodeRef> getChildren() {
		return children;
	}

	/** The first child of that kind; null when there is none. */
	public NodeRef findChild(NodeType2 type, SearchMode mode) {
		// Matches by the node's type alone, skipping references with no node, and searches the
		// children in insertion order.
		for (NodeRef child : children) {
			if (child.node != null && child.node.getType() == type) {
				return child;
			}
		}
		return null;
	}
}
