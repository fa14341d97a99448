package unnamed;

import javax.swing.UIManager;

/** Sets up the look of the tool panels' trees once. */
public final class TreeSupport {

	private static boolean initialized;

	private TreeSupport() {
	}

	public static void initialize() {
		if (!initialized) {
			initialized = true;
			UIManager.put("Tree.paintLines", Boolean.TRUE);
		}
	}
}
