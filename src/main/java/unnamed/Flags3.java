/*
 * Static switches: primary is a settable flag that starts false, while isSecondary and isEnabled
 * always return true.
 */
package unnamed;

/** Constant switches that guarded branches of the code test. */
public final class Flags3 {

	private static boolean primary;

	private Flags3() {
	}

	public static boolean isPrimary() {
		return primary;
	}

	public static void setPrimary(boolean value) {
		primary = value;
	}

	/** True: a branch guarded by it takes its strict (checked) path. */
	public static boolean isSecondary() {
		return true;
	}

	public static boolean isEnabled() {
		return true;
	}
}
