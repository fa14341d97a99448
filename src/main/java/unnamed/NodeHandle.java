/*
 * Wraps one Java3D scene graph node, which may be null.
 */
package unnamed;

import org.jogamp.java3d.Node;

/** The Java3D node that an item made for a view, or none. */
public class NodeHandle {

	public final Node node;

	public NodeHandle(Node node) {
		this.node = node;
	}
}
