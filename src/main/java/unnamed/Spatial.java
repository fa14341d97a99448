/*
 * A view, as an interface. Implementations supply the switches, view id, appearance factory,
 * camera placement (eye, target, up, projection kind, view width) and pixel size, and the default
 * methods derive the rest. getTransform builds a look-at transform from eye, target and up.
 * toScreen applies it and projects, and pickRay inverts it to cast a ray. x, getCursorPosition and
 * computeRay build on these. The static helpers pass colour and appearance requests to
 * AppearanceFactory or to the view's provider.
 */
package unnamed;

import java.awt.Color;
import java.awt.geom.Point2D;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Transform3D;

import color.RgbColor;
import geometry.Coordinate3;
import geometry.Point2d2;
import geometry.Point32;
import geometry.Vector3;

/**
 * What a scene item is drawn in: a view of the scene. It tells whether it is on and its flags, names itself (its
 * view id), gives the appearances of the items it draws, and maps between the scene and its pixels through its
 * camera: a scene point to its pixel, a pixel to the ray of the scene points under it.
 */
public interface Spatial {

	boolean isEnabled();

	boolean hasFlag(String flag);

	/** The view's name, which items key their per-view state by. */
	String getViewId();

	/** The factory of the appearances the view draws items with. */
	AppearanceFactory getAppearanceProvider();

	/** The camera's place. */
	Point32 getEyePosition(Account account);

	/** Where the camera looks from, at and which way is up. */
	Point32 getTargetPosition();

	Vector3 getUpVector();

	/** True for a perspective camera, false for a parallel one. */
	boolean isPerspective();

	/** The horizontal field of view of a perspective camera, in radians. */
	default double getFieldOfView() {
		// That is 45 degrees unless overridden; the scale, screen and ray methods all read it.
		return Math.PI / 4;
	}

	/** The width in scene units that a parallel camera shows across the view. */
	double getViewWidth();

	/** The size of the view in pixels. */
	java.awt.Dimension getViewSize();

	/** The last place of the pointer over the view, or null. */
	Point2D getLastPointerPosition();

	/** Where the pointer is in the scene: its ray's point at the target's depth (the target while it is not over the view). */
	default Point32 getCursorPosition(Object unused) {
		final Point2D pixel = getLastPointerPosition();
		if (pixel == null) {
			return getTargetPosition();
		}
		final Point32 origin = new Point32();
		final Vector3 direction = pickRay((int) Math.round(pixel.getX()), (int) Math.round(pixel.getY()), origin);
		// The depth is the eye-to-target distance, so with the eye 10 units from the target, the
		// cursor lies on the plane 10 units ahead.
		final double depth = getEyePosition(null).distance(getTargetPosition());
		final Vector3 view = new Vector3();
		getViewDirection(view, new Point32(), new Vector3(), null);
		// direction and view are unit vectors, so the dot product is the cosine of the ray's angle
		// to the view axis. Dividing by it lands the point on the target's depth plane: depth 10
		// at 60 degrees off axis (dot 0.5) gives 20. Parallel rays, and rays at 90 degrees or
		// more, use the depth as it is.
		final double along = isPerspective() && direction.dot(view) > 1e-9 ? depth / direction.dot(view) : depth;
		return VectorMath.offset(origin, direction, along);
	}

	/** The view itself, as the viewer of its items. */
	default Spatial getViewer() {
		return this;
	}

	/** The transform tool's texture mode while one is active, else null. */
	default Preferences getTool() {
		return null;
	}

	/** The camera's transform: scene to camera coordinates. */
	default Transform3D getTransform() {
		// Java 3D's lookAt yields the viewing transform, in which the camera looks down negative
		// z; toScreen relies on that sign.
		final Transform3D lookAt = new Transform3D();
		lookAt.lookAt(new org.jogamp.vecmath.Point3d(getEyePosition(null)), new org.jogamp.vecmath.Point3d(getTargetPosition()),
				new org.jogamp.vecmath.Vector3d(getUpVector()));
		return lookAt;
	}

	/** The scale of the view: scene units per pixel at the camera's target. */
	default double x() {
		// The width is at least 1, so a view with no size does not divide by zero.
		final double width = Math.max(1, getViewSize().width);
		if (!isPerspective()) {
			return getViewWidth() / width;
		}
		final double distance = getEyePosition(null).distance(getTargetPosition());
		// The visible width at the target's distance divided by the pixels. With distance 10, a
		// 45-degree field and 800 pixels: 2·10·tan(22.5°) ≈ 8.28, and 8.28 / 800 ≈ 0.0104 units
		// per pixel.
		return 2 * distance * Math.tan(getFieldOfView() / 2) / width;
	}

	/** The pixel of the scene point {@code point}; null behind a perspective camera. */
	default Point2d2 toScreen(Coordinate3 point) {
		final Transform3D camera = getTransform();
		final org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(point.getXValue(), point.getYValue(),
				point.getZValue());
		camera.transform(p);
		final java.awt.Dimension size = getViewSize();
		final double half = size.width / 2.0;
		final double scale;
		if (isPerspective()) {
			// Since the camera looks along negative z, points at or behind the eye have z of 0 or
			// more and get no pixel.
			if (p.z >= 0) {
				return null;
			}
			// half / tan(fov/2) is the focal length in pixels, and dividing by the depth projects.
			// With 800 pixels and 45 degrees that is about 965.7, so a point at x = 1, z = −10
			// lands at 400 + 96.6.
			scale = half / Math.tan(getFieldOfView() / 2) / -p.z;
		} else {
			scale = size.width / getViewWidth();
		}
		// Pixel rows grow downward, so camera y is subtracted from the centre row.
		return new Point2d2(half + p.x * scale, size.height / 2.0 - p.y * scale);
	}

	/**
	 * The direction of the ray through pixel ({@code x}, {@code y}), a unit vector in the scene; {@code origin}, when
	 * given, receives the ray's start (the eye, or the point on the parallel camera's plane).
	 */
	default Vector3 pickRay(int x, int y, Point32 origin) {
		final java.awt.Dimension size = getViewSize();
		final double half = size.width / 2.0;
		final double px = x - half;
		// Flips the row so that positive py points up, as in camera space.
		final double py = size.height / 2.0 - y;
		final Transform3D toScene = getTransform();
		toScene.invert();
		final org.jogamp.vecmath.Vector3d direction;
		final org.jogamp.vecmath.Point3d start;
		if (isPerspective()) {
			// This uses the same focal length as toScreen, so the ray through the pixel toScreen
			// gives for a point passes through that point.
			direction = new org.jogamp.vecmath.Vector3d(px, py, -half / Math.tan(getFieldOfView() / 2));
			start = new org.jogamp.vecmath.Point3d();
		} else {
			final double scale = getViewWidth() / Math.max(1, size.width);
			direction = new org.jogamp.vecmath.Vector3d(0, 0, -1);
			// A parallel camera sends every ray straight ahead from the pixel's place on the
			// camera plane, scaled to scene units.
			start = new org.jogamp.vecmath.Point3d(px * scale, py * scale, 0);
		}
		// Transforming a vector applies no translation; transforming the start point does.
		toScene.transform(direction);
		toScene.transform(start);
		// The direction is normalised after transforming, so it is a unit vector even if the
		// transform scales.
		direction.normalize();
		if (origin != null) {
			origin.set(start);
		}
		return new Vector3(direction.x, direction.y, direction.z);
	}

	/** The eye and the direction the camera looks in ({@code direction}, {@code eye} and {@code up} receive them). */
	default void getViewDirection(Vector3 direction, Point32 eye, Vector3 up, Account account) {
		// The direction is target minus eye, made unit length; the account argument is not read
		// here.
		direction.sub(getTargetPosition(), getEyePosition(null));
		direction.normalize();
		eye.set(getEyePosition(null));
		up.set(getUpVector());
	}

	/** The view's camera. */
	default Spatial getCamera(Account account) {
		return this;
	}

	/**
	 * The rays through pixel ({@code x}, {@code y}) and through the pixel ({@code x2}, {@code y2}) offset from it:
	 * their starts into {@code near} and {@code far}, their directions into {@code nearDir} and {@code farDir}.
	 */
	default void computeRay(int x, int y, int dx, int dy, Account account, Point32 near, Point32 far, Vector3 nearDir,
			Vector3 farDir) {
		// pickRay writes each start into near and far; the second ray runs through pixel (x + dx,
		// y + dy).
		nearDir.set(pickRay(x, y, near));
		farDir.set(pickRay(x + dx, y + dy, far));
	}

	/** The colour of an item's part in state {@code key}: the factory's colour by name, else {@code color}. */
	static RgbColor lookupColor(ColorKey key, boolean visible, String name, Color color, Spatial view) {
		return AppearanceFactory.resolveRgb(key, visible, name, color, view);
	}

	/** The colour that an item's selected part is drawn in: the appearance's, the named one, else {@code color}. */
	static Color resolveColor(ColorKey key, String name, Color color, Appearance appearance, Spatial view) {
		return AppearanceFactory.resolveSelectionColor(key, name, color, appearance);
	}

	/** The view's cached appearance of an item's part; the default appearance without a view. */
	static Appearance createAppearance(ColorKey key, String name, String type, boolean visible, String label,
			Color color, Spatial view, boolean allowAlpha) {
		return view == null ? AppearanceFactory.createDefaultAppearance()
				: view.getAppearanceProvider().getCachedAppearance(key, name, type, visible, label, color, view,
						allowAlpha);
	}
}
