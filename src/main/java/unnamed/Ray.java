/*
 * Turns two pixels of a view into two pick rays, and for each ray a point at the target's depth.
 * The constructor does all the work once: it asks the view for its view direction, casts both rays
 * and moves each origin along its ray. The getters then hand out copies. When the first pixel is
 * null, both rays come from the second pixel, so first() and second() are equal.
 */
package unnamed;

import geometry.Point2d2;
import geometry.Point32;
import geometry.Vector3;

/**
 * The rays of a view through two of its pixels, as a drag uses them: the first at the pixel where it started, the
 * second at the pointer. Each ray starts at the camera ({@link #origin} and {@link #direction} are the second's), and
 * each has its point in the plane of the camera's target square on the view, where a drag moves the scene by the
 * pointer's move.
 */
public class Ray {

	public final Point32 origin = new Point32();
	/**
	 * The same object as endDirection, not a copy.
	 */
	public final Vector3 direction;
	public final Vector3 startDirection;
	public final Vector3 endDirection;
	/** The direction the camera looks in. */
	public final Vector3 viewDirection = new Vector3();
	private final Point32 startOrigin = new Point32();
	private final Point32 startPoint;
	private final Point32 endPoint;

	/** The rays through {@code first} (null: the same pixel as {@code second}) and {@code second}. */
	public Ray(Spatial view, Point2d2 first, Point2d2 second, Account account) {
		view.getViewDirection(viewDirection, new Point32(), new Vector3(), account);
		final Point2d2 start = first != null ? first : second;
		// Pixel coordinates are rounded to whole pixels, so 10.5 becomes 11. pickRay writes the
		// ray's start into its third argument and returns the ray's direction.
		startDirection = view.pickRay((int) Math.round(start.x), (int) Math.round(start.y), startOrigin);
		endDirection = view.pickRay((int) Math.round(second.x), (int) Math.round(second.y), origin);
		direction = endDirection;
		final double depth = view.getEyePosition(account).distance(view.getTargetPosition());
		// Perspective rays fan out, so each distance is depth over the ray's dot with the view
		// direction. At depth 10, a unit ray with a dot of 0.5 goes 20, whose share along the view
		// direction is 10 again. A parallel view moves by depth itself.
		startPoint = VectorMath.offset(new Point32(startOrigin), startDirection,
				view.isPerspective() ? depth / startDirection.dot(viewDirection) : depth);
		endPoint = VectorMath.offset(new Point32(origin), endDirection,
				view.isPerspective() ? depth / endDirection.dot(viewDirection) : depth);
	}

	/** Where the first ray starts. */
	public Point32 getStartOrigin() {
		return new Point32(startOrigin);
	}

	/** Where the second ray starts. */
	public Point32 getEndOrigin() {
		return new Point32(origin);
	}

	/** The first ray's point at the target's depth. */
	public Point32 first() {
		return new Point32(startPoint);
	}

	/** The second ray's point at the target's depth. */
	public Point32 second() {
		return new Point32(endPoint);
	}

	public Point32 getNear() {
		return first();
	}

	public Point32 getFar() {
		return second();
	}
}
