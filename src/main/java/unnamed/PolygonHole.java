/*
 * Holds a hole's ring of vertices, copied into a list of its own when built.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3f;

/** A hole in a polygon: its ring of vertices. */
public class PolygonHole {

	private final List<Point3f> vertices;

	public PolygonHole(List<Point3f> vertices) {
		// ArrayList's copy constructor throws on a null list.
		this.vertices = new ArrayList<>(vertices);
	}

	public List<Point3f> getVertices() {
		return vertices;
	}
}
