/*
 * Builds tooltip text from a project's name, as getName(true) returns it, followed by its location
 * in parentheses.
 */
package unnamed;

/** Tool tip texts of the program's objects. */
public final class Tooltips {

	private Tooltips() {
	}

	/** The tool tip of a project: its name and the folder it is in. */
	public static String describe(AppProject project) {
		return project.getName(true) + " (" + project.getLocation() + ")";
	}
}
