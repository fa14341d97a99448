package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree that holds data of type {@code D} and children of type {@code N}; the document tree's groups
 * are such nodes, and offer context actions.
 */
public class TreeNode<D, N> {

	private final List<N> children = new ArrayList<>();

	/** The visitor that walks the subtree of this node. */
	protected final Visitor visitor;

	protected TreeNode() {
		this.visitor = null;
	}

	/** A node that its parent, when there is one, takes as its last child. */
	@SuppressWarnings("unchecked")
	protected TreeNode(TreeNode<D, N> parent, Visitor visitor) {
		this.visitor = visitor;
		if (parent != null) {
			parent.children.add((N) this);
		}
	}

	public List<N> getChildren() {
		return children;
	}
}
