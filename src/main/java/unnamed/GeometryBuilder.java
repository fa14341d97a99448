/*
 * Builds a single-fan Java3D shape for a convex polygon. Every vertex is offset and given the
 * polygon's one normal from PlaneFit, and the shape takes either the given appearance or a default
 * one tinted with the colour.
 */
package unnamed;

import geometry.Point3f;
import geometry.Vector3;

import java.awt.Color;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TriangleFanArray;

/** Flat shapes of the scene items. */
public final class GeometryBuilder {

	private GeometryBuilder() {
	}

	/**
	 * The filled convex polygon of {@code points}, moved by ({@code dx}, {@code dy}, {@code dz}), in {@code appearance}
	 * ({@code color} when it has none); null for fewer than three points.
	 */
	public static Shape3D buildPolygon(List<Point3f> points, double dx, double dy, double dz, boolean twoSided,
			Color color, float transparency, Appearance appearance, boolean pickable) {
		if (points == null || points.size() < 3) {
			return null;
		}
		final TriangleFanArray fan = new TriangleFanArray(points.size(),
				GeometryArray.COORDINATES | GeometryArray.NORMALS, new int[] { points.size() });
		final Vector3 normal = PlaneFit.normalOf(points);
		for (int i = 0; i < points.size(); i++) {
			final Point3f p = points.get(i);
			fan.setCoordinate(i, new org.jogamp.vecmath.Point3f((float) (p.x + dx), (float) (p.y + dy),
					(float) (p.z + dz)));
			// When no normal can be computed, +Z is used so lighting still has a direction.
			fan.setNormal(i, normal == null ? new org.jogamp.vecmath.Vector3f(0, 0, 1)
					: new org.jogamp.vecmath.Vector3f(normal));
		}
		final Appearance look = appearance != null ? appearance
				: AppearanceConfig.applyColor(AppearanceFactory.createDefaultAppearance(), color);
		if (twoSided) {
			// Culling off draws both sides, and the true flag flips back-face normals so the back
			// is lit as well; this changes the passed appearance itself, so other shapes sharing
			// it become two-sided too.
			look.setPolygonAttributes(new org.jogamp.java3d.PolygonAttributes(
					org.jogamp.java3d.PolygonAttributes.POLYGON_FILL, org.jogamp.java3d.PolygonAttributes.CULL_NONE, 0,
					true));
		}
		final Shape3D shape = new Shape3D(fan, look);
		shape.setPickable(pickable);
		return shape;
	}
}
