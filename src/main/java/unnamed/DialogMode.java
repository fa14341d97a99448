/*
 * Three modes plus two static ints shared by all dialogs: a counter that callers set and read, and
 * a flag that starts at 0 and that nothing here changes.
 */
package unnamed;

/** How the position dialog is used: to place an item freely, or to set the placement of an import or an export. */
public enum DialogMode {
	FREE, IMPORT, EXPORT;

	private static int counter;
	private static int flag;

	/** The counter of the points that the dialogs read, which their steps test. */
	public static int getCounter() {
		return counter;
	}

	public static void setCounter(int value) {
		counter = value;
	}

	/** The flag that the dialogs' steps test: none set. */
	public static int getFlag() {
		return flag;
	}
}
