/*
 * isActive always answers true; the class cannot be instantiated.
 */
package unnamed;

/** Constant flags that guarded loops test: a loop checks its bounds before its first step. */
public final class RuntimeFlags {

	private RuntimeFlags() {
	}

	public static boolean isActive() {
		return true;
	}
}
