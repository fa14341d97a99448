/*
 * A node list of scene elements with a typed view.
 */
package unnamed;

/** The scene elements that a scene tab shows. */
public class ElementTree extends TreeNodeList {

	private static final long serialVersionUID = 1L;

	/** The elements, as the nodes of the model. */
	public java.util.List<SceneElement> getNodes() {
		// A fresh unmodifiable copy on each call; a node that is not a SceneElement throws here.
		return stream().map(SceneElement.class::cast).toList();
	}
}
