/*
 * Holds a private static int flag read through getFlag; this class has no setter for it.
 */
package unnamed;

/** The shared flag that the sample table tests before dumping its cells; 0 until a caller sets it. */
public final class FlowControl {
	private static int flag;

	private FlowControl() {
	}

	public static int getFlag() {
		return flag;
	}
}
