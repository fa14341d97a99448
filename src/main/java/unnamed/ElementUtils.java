/*
 * Static helpers for the name of the creating user and a property map holding a tag.
 */
package unnamed;

/** Facts about who makes the program's elements. */
public final class ElementUtils {

	private ElementUtils() {
	}

	/** The user who makes elements now: the system's user name. */
	public static String current() {
		return System.getProperty("user.name");
	}

	/** The properties of the group tagged {@code tag}: its tag. */
	public static PropertyMap getProperties(TreeTag tag) {
		final PropertyMap properties = new PropertyMap();
		// The map holds just this one entry, under the key "tag".
		properties.put("tag", tag.getTag());
		return properties;
	}
}
