/*
 * A static factory that builds a NodeWindow only for stacked nodes.
 */
package unnamed;

/** Opens the windows of stacked nodes. */
public final class NodeWindows {

	private NodeWindows() {
	}

	/** The window of {@code node}'s stack, {@code scale} times the usual size; null when the node is not stacked. */
	public static NodeWindow open(AddNotification node, double scale) {
		// Callers must handle null, and the window is built but not shown, so showWindow must
		// follow.
		return node.isStacked() ? new NodeWindow(node, scale) : null;
	}
}
