/*
 * Builds a transform group that holds a sphere mesh, placed either by a matrix or by a centre
 * point.
 */
package unnamed;

import geometry.Matrix42;
import geometry.Point3f;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.Shape3D;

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
		// The transform wins when both are given. With neither, the group keeps the identity
		// transform, so the sphere sits at the origin.
		if (transform != null) {
			placed.set(transform);
		} else if (center != null) {
			placed.setTranslation(new org.jogamp.vecmath.Vector3f(center));
		}
		final TransformGroup group = new TransformGroup(placed);
		// Every call builds the same mesh; only the group's transform sizes and places it.
		group.addChild(new Shape3D(MeshFactory.sphere(3, 1).toGeometry(), appearance));
		return group;
	}
}
