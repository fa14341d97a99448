/*
 * An indexed triangle mesh. Points and normals sit in parallel lists that share one index, and
 * each triangle refers to them by those indices. toGeometry expands the indices into a flat Java3D
 * array.
 */
package unnamed;

import geometry.Matrix4;
import geometry.Point32;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.TriangleArray;

/** A mesh of triangles: its points (with their normals) and the points of each triangle. */
public class Mesh {

	private final List<Point32> points = new ArrayList<>();
	private final List<geometry.Vector3> normals = new ArrayList<>();
	private final List<int[]> triangles = new ArrayList<>();

	/**
	 * Returns the index that addTriangle expects. Each point stays paired with its normal because
	 * both lists always grow together.
	 */
	public int addPoint(Point32 point, geometry.Vector3 normal) {
		points.add(point);
		normals.add(normal);
		return points.size() - 1;
	}

	public void addTriangle(int a, int b, int c) {
		triangles.add(new int[] { a, b, c });
	}

	public List<Point32> getPoints() {
		return points;
	}

	public int getTriangleCount() {
		return triangles.size();
	}

	/** Moves the mesh by {@code transform}. */
	public void transform(Matrix4 transform) {
		// Changes points and normals in place. Normals are renormalised afterwards, so a scaling
		// transform still leaves them of unit length.
		points.forEach(transform::transform);
		for (geometry.Vector3 normal : normals) {
			transform.transform(normal);
			normal.normalize();
		}
	}

	/** The mesh as Java3D triangles. */
	public GeometryArray toGeometry() {
		// Vertices are not shared: each triangle gets three of its own, so 2 triangles give an
		// array of 6 vertices.
		final TriangleArray array = new TriangleArray(3 * triangles.size(),
				GeometryArray.COORDINATES | GeometryArray.NORMALS);
		int vertex = 0;
		for (int[] triangle : triangles) {
			for (int i : triangle) {
				// Indices are not checked when a triangle is added, so one out of range throws
				// here, when the array is built.
				array.setCoordinate(vertex, points.get(i));
				array.setNormal(vertex++, new org.jogamp.vecmath.Vector3f(normals.get(i)));
			}
		}
		return array;
	}
}
