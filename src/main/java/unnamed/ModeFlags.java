/*
 * Static holder with a private constructor; its value is read through current().
 */
package unnamed;

/** The shared mode counter that the image save dialog tests: 0 until a caller raises it. */
public final class ModeFlags {

	private static int mode;

	private ModeFlags() {
	}

	public static int current() {
		return mode;
	}
}
