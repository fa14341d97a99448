/*
 * Gives access to the licence helper's shared flow flags, and tests that an installation path
 * names an existing folder.
 */
package unnamed;

import java.io.File;

/** Guards of the licence manager: the flow flags (Helper.getFlags) and the check of the installation. */
public final class Guard2 {
	private Guard2() {
	}

	public static int[] flags() {
		return Helper.getFlags();
	}

	/** The installation to check must exist. */
	public static boolean check(String installPath) {
		return installPath != null && new File(installPath).isDirectory();
	}
}
