/*
 * getFlag returns the constant 1, fixed when the class is compiled.
 */
package unnamed;

/** The flag that the shortcuts' cases test before they end: it is always set, so each case ends on its own. */
public final class FlowGuard {

	private static final int FLAG = 1;

	private FlowGuard() {
	}

	public static int getFlag() {
		return FLAG;
	}
}
