/*
 * Decides from the system name whether the system is legacy.
 */
package unnamed;

/** What the system the program runs on is. */
public final class OsInfo {

	private OsInfo() {
	}

	/** True on the older systems whose exports keep the legacy field format: Windows before 10. */
	public static boolean isLegacy() {
		// String.valueOf turns a null name into the text "null", which fails the Windows check
		// instead of throwing.
		final String name = String.valueOf(Environment.getOsName());
		// "Windows 7" is legacy; "Windows 10" and "Windows 11" are not.
		return name.startsWith("Windows") && !name.contains("10") && !name.contains("11");
	}
}
