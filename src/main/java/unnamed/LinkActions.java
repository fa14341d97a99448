/*
 * Holds a link's level, which starts at 1 and is stored exactly as setLevel gives it.
 */
package unnamed;

/** What a content link does in a viewer, at a level between 0 and 1 (such as its opacity). */
public class LinkActions {

	private double level = 1;

	/** True for the actions of a link that has them. */
	public static boolean isValid(LinkActions actions) {
		// Only a null check is made.
		return actions != null;
	}

	public double getLevel() {
		return level;
	}

	public void setLevel(double level) {
		this.level = level;
	}
}
