package unnamed;

/** A node of the document tree that offers context actions. */
public interface TreeNode {
}
