/*
 * A name and a PropertyMap of settings; getSettings returns the live map, so changes made through
 * it stay with the profile.
 */
package unnamed;

/** A profile of the user: its name and its settings. */
public class Profile {

	private final String name;
	private final PropertyMap settings = new PropertyMap();

	public Profile(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PropertyMap getSettings() {
		return settings;
	}
}
