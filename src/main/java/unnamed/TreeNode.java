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

	private D data;
	private boolean checked;
	private boolean leaf;

	/** A node of a chooser's tree: {@code data}, ticked when {@code checked}, a leaf when {@code leaf}. */
	public TreeNode(D data, boolean checked, boolean leaf) {
		this();
		this.data = data;
		this.checked = checked;
		this.leaf = leaf;
	}

	public D getData() {
		return data;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public List<N> getChildren() {
		return children;
	}
}
