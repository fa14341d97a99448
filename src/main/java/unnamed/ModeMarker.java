/*
 * Static holder whose apply replaces the stored marker array with the one given, null included.
 */
package unnamed;

/** The shared marker that the image save dialog stores when its mode is raised. */
public final class ModeMarker {

	private static ModeMarker[] markers;

	private ModeMarker() {
	}

	public static void apply(ModeMarker[] value) {
		markers = value;
	}
}
