package unnamed;

import java.util.HashSet;
import java.util.Set;

/** Settings and tables that the whole program shares. */
public final class AppConstants {

	/** The property keys whose values are angles in radians (their names are the program's own). */
	public static final Set<String> ANGULAR_KEYS = new HashSet<>();

	private AppConstants() {
	}

	/** Whether the property under {@code key} is an angle, which matches when turned by half a circle too. */
	public static boolean isAngular(String key) {
		return ANGULAR_KEYS.contains(key);
	}
}
