/*
 * Kinds of launch file; getFileName lower-cases the constant, giving myp and site_myp.
 */
package unnamed;

import java.util.Locale;

/** The launch file that opens a project: the user's own, or the site's shared one. */
public enum LaunchTarget {
	MYP, SITE_MYP;

	/** The launch file's name in the project folder. */
	public String getFileName() {
		return name().toLowerCase(Locale.ROOT);
	}
}
