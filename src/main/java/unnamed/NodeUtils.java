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
	public static boolean loadVolumes = false;
	public static float loadOpacity = 0.5f;
	public static boolean loadSmoothing = true;
	public static boolean loadInterpolation = true;

	private NodeUtils() {
	}

	/** True when {@code element} has a value for the field {@code key}. */
	public static boolean isEnabled(String key, SceneElement element) {
		return element.getAttribute(key) != null;
	}
}
