/*
 * A holder of a static array that cannot be instantiated; nothing in the class assigns the array,
 * so getCached always returns null.
 */
package unnamed;

/** The shared marker that the timeline tests after drawing its grid; null until a caller stores one. */
public final class RegistryEntry {
	private static RegistryEntry[] cached;

	private RegistryEntry() {
	}

	public static RegistryEntry[] getCached() {
		return cached;
	}
}
