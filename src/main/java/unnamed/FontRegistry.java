/*
 * Builds a map from family name to font out of all installed fonts on the first lookup, then
 * answers later lookups from that map.
 */
package unnamed;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.HashMap;
import java.util.Map;

/** The fonts installed on this machine, by family name. */
final class FontRegistry {

	private static Map<String, Font> fonts;

	private FontRegistry() {
	}

	/** A font of the family {@code name}, or null when none is installed. */
	static synchronized Font find(String name) {
		// Synchronization makes the one-time build run once even when threads race; names must
		// match exactly, case included.
		if (fonts == null) {
			fonts = new HashMap<>();
			for (Font font : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
				// putIfAbsent keeps the first font listed for each family.
				fonts.putIfAbsent(font.getFamily(), font);
			}
		}
		return fonts.get(name);
	}
}
