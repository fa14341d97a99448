/*
 * Builds an ideal pinhole camera from render settings. The constructor fills direction, eye and up
 * once from the settings' camera frame, and rayAt turns a pixel into a point one unit along its
 * ray. The field of view spans the image width.
 */
package unnamed;

import geometry.Point32;
import geometry.Vector3;

/**
 * A pinhole camera worked out from a view's settings alone (its eye, direction and field of view): the rays it gives
 * can be compared with the renderer's own.
 */
public class ViewTransform {

	private final RenderSettings settings;
	private final Vector3 direction = new Vector3();
	private final Point32 origin = new Point32();
	private final Vector3 up = new Vector3();

	public ViewTransform(RenderSettings settings, Object options) {
		this.settings = settings;
		// getCameraFrame fills the three fields in place; the code below never changes them.
		settings.getCameraFrame(direction, origin, up, options);
	}

	/** The eye, in the scene ({@code project}: in its frame when given). */
	public Point32 getOrigin(ActiveItem project) {
		// The copy keeps the stored eye in the coordinates of the camera setup.
		final Point32 eye = new Point32(origin);
		if (project != null) {
			project.getTransform(true).transform(eye);
		}
		return eye;
	}

	public Vector3 getDirection() {
		return new Vector3(direction);
	}

	/** The point one unit from the eye along the ray through pixel (x, y). */
	public Point32 rayAt(int x, int y) {
		final Vector3 right = new Vector3();
		right.cross(direction, up);
		// right is direction × up, normalized; upward is right × direction, which completes a
		// frame square to the view direction.
		right.normalize();
		final Vector3 upward = new Vector3();
		upward.cross(right, direction);
		final double half = Math.max(1, settings.getWidth()) / 2.0;
		// The distance to the image plane, in pixels, so that pixel offsets map directly. Example:
		// width 800 and a field of view of π/2 give half 400 and forward 400/tan(π/4) = 400.
		final double forward = half / Math.tan(settings.getFieldOfView() / 2);
		final Vector3 ray = new Vector3();
		ray.scaleAdd(forward, direction, new Vector3());
		ray.scaleAdd(x - half, right, ray);
		// Pixel y grows downward, so it is subtracted from half the height. Pixel (400, 300) of an
		// 800×600 image is the centre and gives the view direction itself.
		ray.scaleAdd(settings.getHeight() / 2.0 - y, upward, ray);
		ray.normalize();
		// The result is offset from the stored eye, not from the project-transformed eye of
		// getOrigin.
		return new Point32(origin.x + ray.x, origin.y + ray.y, origin.z + ray.z);
	}
}
