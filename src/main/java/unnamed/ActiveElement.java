/*
 * Holds two transforms for one scene element and returns either the plain one or the displayed one
 * according to a flag.
 */
package unnamed;

/** An element of the scene as a render places it: its own transform and its transform as displayed. */
public class ActiveElement {

	private final geometry.Matrix4 transform;
	private final geometry.Matrix4 displayTransform;

	public ActiveElement(geometry.Matrix4 transform, geometry.Matrix4 displayTransform) {
		this.transform = transform;
		this.displayTransform = displayTransform;
	}

	/** The element's transform, as displayed with {@code display}; null for none. */
	public geometry.Matrix4 getTransform(boolean display) {
		// Returns the stored matrix itself, which may be null.
		return display ? displayTransform : transform;
	}
}
