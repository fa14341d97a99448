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

	/** True when {@code path} can be written: its folder exists. */
	public static boolean isValidPath(java.nio.file.Path path) {
		return path.getParent() != null && java.nio.file.Files.isDirectory(path.getParent());
	}
}
