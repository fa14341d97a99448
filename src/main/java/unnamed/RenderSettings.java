/*
 * Passes a view's camera data to a renderer. Projection, size, reset and measurement go straight
 * through to the wrapped view, and the rest is derived. Spatial views supply their own field of
 * view and pick rays. Other views get a fixed quarter-pi field of view and a ViewTransform built
 * on these settings. Every value is read from the view at call time, so view changes show in the
 * next call.
 */
package unnamed;

import geometry.Point32;
import geometry.Vector3;

/** The camera of a view as its renderer takes it: projection, size, the camera's frame and the rays through pixels. */
public class RenderSettings {

	private final Reference view;

	public RenderSettings(Reference view) {
		this.view = view;
	}

	public Projection getProjection() {
		return view.getProjection();
	}

	public void setProjection(Projection projection) {
		view.setProjection(projection);
	}

	public int getWidth() {
		return view.getWidth();
	}

	public int getHeight() {
		return view.getHeight();
	}

	/** The field of view (radians) of a perspective camera. */
	public double getFieldOfView() {
		// Non-spatial views get π/4 radians, that is 45 degrees.
		return view instanceof Spatial spatial ? spatial.getFieldOfView() : Math.PI / 4;
	}

	/** Gives {@code direction} (a unit vector), {@code position} (the eye) and {@code up} the camera's frame. */
	public void getCameraFrame(Vector3 direction, Point32 position, Vector3 up, Object options) {
		position.set(view.getEyePosition());
		// direction is target minus eye, then scaled to length 1: eye (0,0,5) and target (0,0,0)
		// give (0,0,−5), then (0,0,−1). up is always world y and is not derived from direction.
		direction.sub(view.getTarget(), view.getEyePosition());
		direction.normalize();
		up.set(0, 1, 0);
	}

	/** The point one unit from the eye along the ray through pixel (x, y). */
	public Point32 rayAt(int x, int y) {
		if (view instanceof Spatial spatial) {
			final Point32 origin = new Point32();
			final Vector3 ray = spatial.pickRay(x, y, origin);
			// Offsets the ray's origin by the ray: origin (0,0,5) and ray (0,0,−1) give (0,0,4).
			return new Point32(origin.x + ray.x, origin.y + ray.y, origin.z + ray.z);
		}
		return new ViewTransform(this, null).rayAt(x, y);
	}

	/** Puts the camera back to where a reset view stands. */
	public void resetCamera() {
		view.resetView();
	}

	/** What the view measures, or null. */
	public Object getMeasurement() {
		return view.getMeasurement();
	}

	/** The settings as text: the projection, the size and, with {@code camera}, the eye and the target. */
	public String describe(boolean camera, boolean lights, boolean layers, boolean textures) {
		final StringBuilder text = new StringBuilder(view.getName() + ": " + getProjection() + " " + getWidth() + "x" + getHeight());
		if (camera) {
			text.append(" eye ").append(view.getEyePosition()).append(" target ").append(view.getTarget());
		}
		return text.toString();
	}
}
