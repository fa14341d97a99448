/*
 * Keeps a document's folder and the world offset of its coordinate origin. toWorld adds that
 * offset to document points.
 */
package unnamed;

import java.nio.file.Path;

import geometry.Vector3;

/**
 * Places the document on the disc and in the world: its folder, and the offset between
 * document coordinates and world coordinates.
 */
public class Projector {

	private final Path directory;
	private final Vector3 origin;

	public Projector(Path directory, Vector3 origin) {
		this.directory = directory;
		this.origin = origin;
	}

	/** The folder that the document's files are kept in. */
	public Path getDirectory() {
		return directory;
	}

	/** The point in world coordinates; {@code fromDocument} false means it is already there. */
	public Vector3 toWorld(Vector3 point, boolean fromDocument) {
		// A new vector is built so the caller's point keeps its values.
		final Vector3 world = new Vector3(point.x, point.y, point.z);
		if (fromDocument) {
			// With origin (100, 200, 0), document point (1, 2, 3) becomes (101, 202, 3).
			world.add(origin);
		}
		return world;
	}
}
