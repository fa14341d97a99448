package unnamed;

import geometry.Matrix42;
import geometry.Point3f;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TriangleArray;

/** Solid shapes of the scene items. */
public final class ShapeFactory {

	private ShapeFactory() {
	}

	/**
	 * The unit sphere under {@code transform} (a sphere item's: its centre and radius), drawn with {@code appearance};
	 * without a transform, at {@code center}.
	 */
	public static Node create(Point3f center, Matrix42 transform, Appearance appearance, PropertyOptions options,
			Object label) {
		final Transform3D placed = new Transform3D();
		if (transform != null) {
			placed.set(transform);
		} else if (center != null) {
			placed.setTranslation(new org.jogamp.vecmath.Vector3f(center));
		}
		final TransformGroup group = new TransformGroup(placed);
		group.addChild(new Shape3D(sphere(24), appearance));
		return group;
	}

	/** The triangles of the unit sphere about the origin, {@code slices} around and half as many from pole to pole. */
	public static GeometryArray sphere(int slices) {
		final int stacks = slices / 2;
		final TriangleArray triangles = new TriangleArray(6 * slices * stacks,
				GeometryArray.COORDINATES | GeometryArray.NORMALS);
		int vertex = 0;
		for (int i = 0; i < stacks; i++) {
			for (int j = 0; j < slices; j++) {
				final double[][] corners = { { i, j }, { i + 1, j + 1 }, { i + 1, j }, { i, j }, { i, j + 1 },
						{ i + 1, j + 1 } };
				for (double[] c : corners) {
					final double latitude = Math.PI * (c[0] / stacks - 0.5);
					final double longitude = 2 * Math.PI * c[1] / slices;
					final org.jogamp.vecmath.Point3f p = new org.jogamp.vecmath.Point3f(
							(float) (Math.cos(latitude) * Math.cos(longitude)),
							(float) (Math.cos(latitude) * Math.sin(longitude)), (float) Math.sin(latitude));
					triangles.setCoordinate(vertex, p);
					triangles.setNormal(vertex++, new org.jogamp.vecmath.Vector3f(p));
				}
			}
		}
		return triangles;
	}
}
