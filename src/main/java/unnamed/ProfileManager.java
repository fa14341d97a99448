/*
 * Holds one profile named after the "user.name" system property; it is created with the manager
 * and the same object is returned on every call.
 */
package unnamed;

/** The user's profiles: the current one is the system user's. */
public class ProfileManager {

	private final Profile current = new Profile(System.getProperty("user.name"));

	public Profile getCurrentProfile() {
		return current;
	}
}
