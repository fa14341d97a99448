/*
 * Holds one shared regex in a public static field that can be replaced; readers use whatever
 * pattern is there at the moment they match.
 */
package unnamed;

import java.util.regex.Pattern;

/** The name pattern that item labels and titles are matched against (set by the remote service; until then no name matches). */
public final class ImageLoadTaskPattern {

	public static Pattern pattern = Pattern.compile("(?!)");

	private ImageLoadTaskPattern() {
	}
}
