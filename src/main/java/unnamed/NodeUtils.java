/*
 * Holds settings shared by all box and disc elements, with small helpers used alongside them. The
 * settings are plain public statics, so a change by any caller is seen by every later read.
 */
package unnamed;

/**
 * Settings of the box and disc elements: whether the views show their overlays, how their edges are sampled from
 * their image, how far they snap to their partner, and how the volume data linked to them are loaded.
 */
public final class NodeUtils {

	public static boolean showOverlays = true;
	/** How far past the element's edge (metres) and how densely (metres) its image is sampled. */
	public static double sampleMargin = 0.005;
	public static double sampleStep = 0.002;
	/** The share of the distance to its partner that an element snaps by, and the farthest snap (metres). */
	public static double snapScale = 0.5;
	public static double maxSnapDistance = 0.05;
	public static double loadLevel = 40;
	public static double loadWindow = 400;
	public static double loadMinimum = -1000;
	public static double loadMaximum = 3000;
	/**
	 * Volume loading stays off unless a caller sets this flag.
	 */
	public static boolean loadVolumes = false;
	public static float loadOpacity = 0.5f;
	public static boolean loadSmoothing = true;
	public static boolean loadInterpolation = true;

	private NodeUtils() {
	}

	/** True when {@code element} has a value for the field {@code key}. */
	public static boolean isEnabled(String key, SceneElement element) {
		// A presence test only: an attribute set to any non-null value counts, whatever that value
		// is.
		return element.getAttribute(key) != null;
	}

	/** The actions of the selection menu named {@code key}: none registered. */
	public static java.util.List<Object> lookup(String key) {
		// Answers an unmodifiable empty list for every key.
		return java.util.List.of();
	}

	/** {@code items} with {@code more} after them. */
	public static java.util.List<Object> append(java.util.List<Object> items, java.util.List<Object> more) {
		// A new list is returned, and neither argument is changed.
		final java.util.List<Object> all = new java.util.ArrayList<>(items);
		all.addAll(more);
		return all;
	}

	/** Gives {@code shape} the geometry of {@code source}: Java3D geometry, or a mesh. */
	public static void setGeometry(org.jogamp.java3d.Shape3D shape, Object source) {
		// A Mesh is converted with toGeometry; any other source, null included, leaves the shape's
		// geometry as it was.
		if (source instanceof Mesh mesh) {
			shape.setGeometry(mesh.toGeometry());
		} else if (source instanceof org.jogamp.java3d.Geometry geometry) {
			shape.setGeometry(geometry);
		}
	}
}
