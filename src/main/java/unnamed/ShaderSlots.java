/*
 * Two static slot counts, both 4 at start. The boolean picks the secondary pass when true, and set
 * stores any int without a check.
 */
package unnamed;

/** The number of shader slots of the primary and the secondary pass. */
public final class ShaderSlots {

	private static int primary = 4;
	private static int secondary = 4;

	private ShaderSlots() {
	}

	public static int get(boolean secondaryPass) {
		return secondaryPass ? secondary : primary;
	}

	public static void set(boolean secondaryPass, int slots) {
		if (secondaryPass) {
			secondary = slots;
		} else {
			primary = slots;
		}
	}
}
