/*
 * Centres a window on the screen by placing it relative to null; this is skipped when there is no
 * display.
 */
package unnamed;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

/** Puts a window back on the screen (centred on the main screen). */
public final class WindowPlacement {
	private WindowPlacement() {
	}

	public static void apply(Window window, AppContext2 ctx) {
		if (!GraphicsEnvironment.isHeadless()) {
			window.setLocationRelativeTo(null);
		}
	}
}
