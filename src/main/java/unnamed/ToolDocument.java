package unnamed;

/** A converted model read back from its file: its tree. */
public class ToolDocument {

	private final ShapeNode root;

	public ToolDocument(ShapeNode root) {
		this.root = root;
	}

	/** The root of the tree, or null when the file held none. */
	public ShapeNode getRoot() {
		return root;
	}
}
