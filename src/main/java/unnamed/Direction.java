package unnamed;

import geometry.Vector3;

/**
 * A named view direction of the document: where the camera stands, its source and anchor.
 */
public class Direction {

	private final Vector3 position = new Vector3();
	private Object source;
	private Object anchor;

	public void moveTo(Vector3 target) {
		position.set(target);
	}

	public Vector3 getPosition() {
		return position;
	}

	public Object getSource() {
		return source;
	}

	public Object getAnchor() {
		return anchor;
	}
}
